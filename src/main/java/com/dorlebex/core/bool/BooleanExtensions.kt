/*
 * Turns booleans into "Yes"/"No" or 1/0, and reads text back as true only on an exact,
 * case-sensitive "Yes".
 */
package com.dorlebex.core.bool

fun Boolean.toYesNo(): String {
    return when(this) {
        true -> "Yes"
        false -> "No"
    }
}

fun String.toBool(): Boolean {
    return this == "Yes"
}

fun Boolean.toInt(): Int {
    return when(this) {
        true -> 1
        false -> 0
    }
}
