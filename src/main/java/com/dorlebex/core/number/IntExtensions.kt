/*
 * Formats integer counts of seconds and pence as display strings for durations and prices.
 */
package com.dorlebex.core.number

import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

/**
 * Separate seconds into minutes
 */
fun Int.secondsToMinutes(): String {
    // Leftover seconds are dropped, and from 60 minutes up the text splits into hours, e.g. 3725 s
    // is 62 min, giving "1 hour 2 min".
    val minutes = this / 60
    return when {
        minutes >= 60 -> {
            val hours = minutes / 60
            val leftOverMin = minutes % 60
            "$hours ${if (hours == 1) { "hour" } else { "hours" } } $leftOverMin min"
        }
        else -> {
            "$minutes min"
        }
    }
}

/**
 * Convert seconds to H:M:S
 */
fun Int.convertSecondsToHMS() : String {
    // Hours are not wrapped at 24, so 90061 s gives "25:01:01".
    val h : String = String.format("%02d", this / 3600)
    val m : String = String.format("%02d", (this % 3600) / 60)
    val s : String = String.format("%02d", this % 60)
    return "$h:$m:$s"
}

/**
 * Convert seconds to M:S
 */
fun Int.convertSecondsToMS() : String {
    // Minutes keep counting past an hour, e.g. 3725 s gives "62:05".
    val m : String = String.format("%02d", this / 60)
    val s : String = String.format("%02d", this % 60)
    return "$m:$s"
}

/**
 * Convert from pence integer to whatever currency requested
 */
fun Int.formatPence(currencyCode: String, withSymbol: Boolean = true): String {
    // Any exception, such as an unknown currency code, yields an empty string.
    return try {
        val currencyInstance = NumberFormat.getCurrencyInstance(Locale.getDefault()).apply {
            currency = Currency.getInstance(currencyCode)
        }
        // Pence become whole units first, e.g. 1250 becomes 12.5.
        var formatted = currencyInstance.format(this / 100.0)

        if (!withSymbol) {
            val currencySymbol = currencyInstance.currency.symbol
            formatted = formatted.replace(currencySymbol, "")
        }
        formatted
    } catch (e: Exception) {
        ""
    }
}

/**
 * Convert a 0 or 1 to a boolean
 */
fun Int.toBool(): Boolean = this == 0
