/*
 * Builds the seven days of the Monday-to-Sunday week that contains a given date, each as a weekday
 * initial, a day of month and a Date at midnight. getDaysOfThisWeek moves the date back to that
 * Monday, then steps forward one day at a time.
 */
package com.dorlebex.core.date

import android.util.Log

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object DateUtils {

    fun getDaysOfThisWeek(currentDate: Date): List<Triple<String, Int, Date>> {
        val lastMonday = getLastMonday(currentDate)
        val nextSeven = getNextDays(lastMonday, 7)
        nextSeven.forEachIndexed { _, day ->
            Log.d("DATE_", "${day.first}, ${day.second}")
        }
        return nextSeven
    }

    private fun getLastMonday(currentDate: Date): Calendar {
        Log.d("DATE_", "currentDate: ${currentDate.formatToEEEDDMMM()}")
        // Locale.UK makes Monday the first day of the week, so setting DAY_OF_WEEK to MONDAY stays
        // in the same week: a Sunday moves back six days, not forward one.
        val calendar = Calendar.getInstance(Locale.UK)
        calendar.time = currentDate
        calendar[Calendar.DAY_OF_WEEK] = Calendar.MONDAY
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
        return calendar
    }

    private fun getNextDays(startDate: Calendar, numDays: Int): List<Triple<String, Int, Date>> {
        val list = mutableListOf<Triple<String, Int, Date>>()
        // Works on a clone so the caller's calendar is not advanced.
        val date = startDate.clone() as Calendar

        Log.d("DATE_", "Start: ${startDate.time.formatToEEEDDMMM()}")

        val sdf = SimpleDateFormat("EEE", Locale.US)
        for (i in 0 until numDays) {
            // The first letter of the US English abbreviation, so Tuesday and Thursday both give
            // "T", as do Saturday and Sunday with "S".
            val day = sdf.format(date.time).substring(0, 1)
            val dayOfMonth = date.get(Calendar.DAY_OF_MONTH)
            list.add(Triple(day, dayOfMonth, date.time))
            date.add(Calendar.DAY_OF_YEAR, 1)
        }
        return list
    }
}
