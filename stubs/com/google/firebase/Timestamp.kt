// Stand-in for Firebase's Timestamp (not served here): a point in time as seconds and nanoseconds since the epoch.
package com.google.firebase

import java.io.Serializable
import java.util.Date

class Timestamp(val seconds: Long, val nanoseconds: Int) : Comparable<Timestamp>, Serializable {

    /**
     * Only nanoseconds are range-checked here. Firebase's Timestamp also throws for seconds
     * outside years 1 to 9999.
     */
    init {
        require(nanoseconds in 0..999_999_999) { "Timestamp nanoseconds out of range: $nanoseconds" }
    }

    constructor(date: Date) : this(Math.floorDiv(date.time, 1000L), Math.floorMod(date.time, 1000L).toInt() * 1_000_000)

    fun toDate(): Date = Date(seconds * 1000 + nanoseconds / 1_000_000)

    // Returns -1, 0 or 1: callers compare the result with 1.
    override fun compareTo(other: Timestamp): Int =
        if (seconds != other.seconds) seconds.compareTo(other.seconds) else nanoseconds.compareTo(other.nanoseconds)

    override fun equals(other: Any?): Boolean =
        other is Timestamp && seconds == other.seconds && nanoseconds == other.nanoseconds

    override fun hashCode(): Int = 31 * seconds.hashCode() + nanoseconds

    override fun toString(): String = "Timestamp(seconds=$seconds, nanoseconds=$nanoseconds)"

    companion object {
        @JvmStatic
        fun now(): Timestamp = Timestamp(Date())
    }
}
