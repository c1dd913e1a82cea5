/*
 * Formats Firebase Timestamps as display strings in the device's default locale and time zone, and
 * reads out their hour and minute. Functions taking a Context follow the system 24-hour setting,
 * choosing HH:mm or hh:mm a; formatToLongDateAndTime takes that choice as a parameter instead.
 * formatForActivityCard shows "Today" plus the time for the current day and the full weekday name
 * otherwise.
 */
package com.dorlebex.core.date

import android.content.Context
import android.text.format.DateFormat

import com.google.firebase.Timestamp

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

fun Timestamp.formatDateAndTime(context: Context): String {
    val is24HourFormat = DateFormat.is24HourFormat(context)

    return if (is24HourFormat) {
        SimpleDateFormat("E dd MMM HH:mm", Locale.getDefault()).format(toDate())
    } else {
        // hh gives 01 to 12, and "a" adds the locale's AM/PM marker.
        SimpleDateFormat("E dd MMM hh:mm a", Locale.getDefault()).format(toDate())
    }
}

fun Timestamp.formatDateWithDay(): String {
    return SimpleDateFormat("E dd MMM", Locale.getDefault()).format(this.toDate())
}

fun Timestamp.formatToLongDateAndTime(is24Hour: Boolean): String {
    return if (is24Hour) {
        // yy prints only a two-digit year.
        SimpleDateFormat("EEEE, dd MMMM yy HH:mm", Locale.getDefault()).format(toDate())
    } else {
        SimpleDateFormat("EEEE, dd MMMM yy hh:mm a", Locale.getDefault()).format(toDate())
    }
}

fun Timestamp.formatToLongDate(): String {
    return SimpleDateFormat("EEEE, dd MMMM yy", Locale.getDefault()).format(this.toDate())
}

fun Timestamp.formatDate(): String {
    return SimpleDateFormat("dd MMM", Locale.getDefault()).format(this.toDate())
}

fun Timestamp.formatShortDate(): String {
    return SimpleDateFormat("EEE dd MMM yyyy", Locale.getDefault()).format(this.toDate())
}

fun Timestamp.formatDateWithYear(): String {
    return SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(this.toDate())
}

fun Timestamp.formatTime(context: Context): String {
    val is24HourFormat = DateFormat.is24HourFormat(context)

    return if (is24HourFormat) {
        SimpleDateFormat("HH:mm", Locale.getDefault()).format(this.toDate())
    } else {
        SimpleDateFormat("hh:mm a", Locale.getDefault()).format(this.toDate())
    }
}

fun Timestamp.formatForActivityCard(context: Context): String {
    val now = Timestamp.now()
    val is24HourFormat = DateFormat.is24HourFormat(context)

    // Both moments are rendered as weekday, day and month text and compared, so the year plays no
    // part in deciding "Today".
    if (toDate().formatToEEEDDMMM() == now.toDate().formatToEEEDDMMM()) {
        val time = if (is24HourFormat) {
            SimpleDateFormat("HH:mm", Locale.getDefault()).format(this.toDate())
        } else {
            SimpleDateFormat("hh:mm a", Locale.getDefault()).format(this.toDate())
        }
        return "Today, $time"
    } else {
        // Any other day, past or future, shows only the full weekday name and time, with no date.
        return if (is24HourFormat) {
            SimpleDateFormat("EEEE, HH:mm", Locale.getDefault()).format(this.toDate())
        } else {
            SimpleDateFormat("EEEE, hh:mm a", Locale.getDefault()).format(this.toDate())
        }
    }
}

/**
 * Calendar.getInstance uses the default time zone, so this is the local hour, 0 to 23.
 */
val Timestamp.hour: Int get() {
    val calendar = Calendar.getInstance()
    calendar.time = toDate()
    return calendar.get(Calendar.HOUR_OF_DAY)
}

val Timestamp.minute: Int get() {
    val calendar = Calendar.getInstance()
    calendar.time = toDate()
    return calendar.get(Calendar.MINUTE)
}
