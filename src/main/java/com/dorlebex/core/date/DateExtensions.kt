/*
 * Formats a date as short weekday, two-digit day of month and short month name in the device's
 * default locale.
 */
package com.dorlebex.core.date

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

fun Date.formatToEEEDDMMM(): String {
    val dateFormat = SimpleDateFormat("EEE dd MMM", Locale.getDefault())
    return dateFormat.format(this)
}
