/*
 * Shows a scrollable screen with a pet activity's start date and time, and its end date and time
 * when one exists, and lets the user change them through picker dialogs. Four remembered flags
 * each control one dialog: a card click sets its flag, and that dialog's dismiss or confirm clears
 * it. Each confirm changes only the date part or only the hour and minute of the existing value,
 * then passes the result as a Timestamp to updateStartDate or updateEndDate. A null
 * updateStartDate makes the start cards do nothing, while the end cards always open their dialogs.
 */
package com.dorlebex.walkies.features.activities.dropin.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.AccessTime
import androidx.compose.material.icons.rounded.CalendarToday
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDefaults
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import com.google.firebase.Timestamp
import com.dorlebex.core.date.formatTime
import com.dorlebex.core.date.formatToLongDate
import com.dorlebex.core.date.hour
import com.dorlebex.core.date.minute
import com.dorlebex.model.activity.PetsActivity
import com.dorlebex.ui.components.cards.FlatRoundedCard
import com.dorlebex.ui.components.iconcard.IconCard
import com.dorlebex.ui.dialog.WalkiesDateDialog
import com.dorlebex.ui.space.SpaceH
import com.dorlebex.ui.text.SectionHeader
import com.dorlebex.ui.theme.WalkiesTheme
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * The composable only reports new instants through the callbacks and never changes activity
 * itself, so the shown values change only when the caller recomposes with an updated activity.
 */
@Composable
fun DropInDetails(
    activity: PetsActivity,
    updateStartDate: ((Timestamp) -> Unit)?,
    updateEndDate: ((Timestamp) -> Unit)
) {

    val context = LocalContext.current
    // The initial selection of now is replaced with the current start time each time the start
    // date card opens the picker.
    val datePickerState = rememberDatePickerState(initialSelectedDateMillis = Date().time)
    var showStartDatePicker by remember { mutableStateOf(false) }
    var showStartTimePicker by remember { mutableStateOf(false) }

    var showEndDatePicker by remember { mutableStateOf(false) }
    var showEndTimePicker by remember { mutableStateOf(false) }

    // The hour and minute of the existing end time are kept, and only the day comes from the
    // confirmed value. If endTime is null, the current time of day is used instead.
    WalkiesDateDialog(
        showEndDatePicker,
        activity.endTime?.toDate()?.time ?: Date().time,
        onDismiss = { showEndDatePicker = false },
        onConfirmLocal = {

            val cal = Calendar.getInstance().apply {
                time = activity.endTime?.toDate() ?: Date()
            }

            val localDate = it.withHourOfDay(
                cal.get(Calendar.HOUR_OF_DAY)
            ).withMinuteOfHour(cal.get(Calendar.MINUTE))

            updateEndDate.invoke(Timestamp(localDate.toLocalDateTime().toDate()))

            showEndDatePicker = false

        }
    )

    // For example, if the end time is 18:45 and the user picks 20:10, the result is the same day
    // at 20:10. Seconds and milliseconds stay as they were in endTime.
    if (showEndTimePicker) {
        TimePickerDialog(
            activity.endTime?.hour ?: Timestamp.now().hour,
            activity.endTime?.minute ?: Timestamp.now().minute,
            onDismiss = {
                showEndTimePicker = false
            },
            onConfirm = { hour, minute ->
                val cal = Calendar.getInstance().apply {
                    time = activity.endTime?.toDate() ?: Timestamp.now().toDate()
                }
                cal.set(Calendar.HOUR_OF_DAY, hour)
                cal.set(Calendar.MINUTE, minute)
                updateEndDate.invoke(Timestamp(cal.time))
                showEndTimePicker = false
            },
        )
    }

    // Shown only after the start date card was clicked while updateStartDate was non-null.
    if (showStartDatePicker) {
        DatePickerDialog(
            colors = DatePickerDefaults.colors(containerColor = WalkiesTheme.colors.backgroundMedium),
            onDismissRequest = { showStartDatePicker = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        val datePicked = Date(
                            datePickerState.selectedDateMillis ?: Date().time
                        )
                        val cal = Calendar.getInstance().apply {
                            // This calendar uses the default zone, so the start time's local hour
                            // and minute survive when the year, month and day are overwritten
                            // below.
                            time = activity.startTime.toDate()
                        }
                        val calPickedDate = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.getDefault()).apply {
                            // The picker reports the chosen day as UTC-midnight milliseconds, so
                            // reading it in a UTC calendar gives the chosen day without a shift
                            // from the local offset. For example, with a start of 09:30 local,
                            // confirming any day gives that day at 09:30 local.
                            time = datePicked
                        }
                        cal.set(
                            calPickedDate.get(Calendar.YEAR),
                            calPickedDate.get(Calendar.MONTH),
                            calPickedDate.get(Calendar.DAY_OF_MONTH)
                        )
                        updateStartDate?.invoke(Timestamp(cal.time))
                        showStartDatePicker = false
                    },
                    colors = ButtonDefaults.textButtonColors(contentColor = WalkiesTheme.colors.primary)
                ) { Text("OK") }
            }
        ) {
            DatePicker(
                state = datePickerState, colors = DatePickerDefaults.colors(
                    titleContentColor = WalkiesTheme.colors.textSecondary,
                    headlineContentColor = WalkiesTheme.colors.textPrimary,
                    dayContentColor = WalkiesTheme.colors.textSecondary,
                    todayDateBorderColor = WalkiesTheme.colors.primary,
                    selectedDayContainerColor = WalkiesTheme.colors.primary
                )
            )
        }
    }

    // Like the end time dialog, only the hour and minute change. The day, seconds and milliseconds
    // of startTime stay as they were.
    if (showStartTimePicker) {
        TimePickerDialog(
            activity.startTime.hour,
            activity.startTime.minute,
            onDismiss = {
                showStartTimePicker = false
            },
            onConfirm = { hour, minute ->
                val cal = Calendar.getInstance().apply {
                    time = activity.startTime.toDate()
                }
                cal.set(Calendar.HOUR_OF_DAY, hour)
                cal.set(Calendar.MINUTE, minute)
                updateStartDate?.invoke(Timestamp(cal.time))
                showStartTimePicker = false
            },
        )
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(WalkiesTheme.colors.backgroundLight)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        SpaceH()
        SectionHeader(text = "Start Date")

        FlatRoundedCard(
            modifier = Modifier.padding(horizontal = WalkiesTheme.dimens.large)
        ) {
            IconCard(
                vector = Icons.Rounded.CalendarToday,
                title = activity.startTime.formatToLongDate(),
                onClick = {
                    if (updateStartDate != null) {
                        // The picker opens on the activity's current start day instead of the day
                        // it was last left on.
                        datePickerState.selectedDateMillis = activity.startTime.toDate().time
                        showStartDatePicker = true
                    }
                },
            )
            IconCard(
                vector = Icons.Rounded.AccessTime,
                title = activity.startTime.formatTime(context),
                onClick = {
                    if (updateStartDate != null) {
                        Calendar.getInstance().apply { time = activity.startTime.toDate() }
                        showStartTimePicker = true
                    }
                },
            )
        }

        // The whole end section is omitted when endTime is null, so the end dialogs cannot be
        // opened for an activity without an end.
        if (activity.endTime != null) {
            SectionHeader(text = "End Date")
            FlatRoundedCard(
                modifier = Modifier.padding(horizontal = WalkiesTheme.dimens.large)
            ) {
                IconCard(
                    vector = Icons.Rounded.CalendarToday,
                    title = activity.endTime?.formatToLongDate() ?: "",
                    onClick = {
                        showEndDatePicker = true
                    },
                )
                IconCard(
                    vector = Icons.Rounded.AccessTime,
                    title = activity.endTime?.formatTime(context) ?: "",
                    onClick = {
                        showEndTimePicker = true
                    },
                )
            }
        }
        SpaceH()
    }
}
