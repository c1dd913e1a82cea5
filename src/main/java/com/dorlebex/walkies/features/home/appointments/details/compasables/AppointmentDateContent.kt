/*
 * Renders a scrollable editor for an appointment's timing: notify-clients and all-day switches,
 * start and end date and time rows, weekday repeat checkboxes and a repeat end date. It keeps no
 * copy of the appointment; each edit builds a changed copy and passes it to updateAppointment, so
 * the screen reflects a change only once the caller supplies the new appointment. Tapping a row
 * sets one of five local visibility flags, which shows the matching date or time dialog, and
 * confirming or dismissing that dialog clears the flag again. Whether the end date gets its own
 * section follows from the appointment type through shouldShowEndDate.
 */
package com.dorlebex.walkies.features.home.appointments.details.compasables

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.AccessTime
import androidx.compose.material.icons.rounded.CalendarToday
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Switch
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.unit.dp
import com.google.firebase.Timestamp
import com.dorlebex.core.date.formatToLongDate
import com.dorlebex.core.date.formatTime
import com.dorlebex.model.firestore.Appointment
import com.dorlebex.model.firestore.shouldShowEndDate
import com.dorlebex.model.firestore.toAppointmentType
import com.dorlebex.network.repo.endOfTheDay
import com.dorlebex.ui.components.cards.FlatRoundedCard
import com.dorlebex.ui.components.iconcard.IconCard
import com.dorlebex.ui.dialog.WalkiesDateDialog
import com.dorlebex.ui.space.SpaceH
import com.dorlebex.ui.text.SectionHeader
import com.dorlebex.ui.preview.ThemePreviews
import com.dorlebex.ui.theme.WalkiesLightTheme
import com.dorlebex.ui.theme.WalkiesTheme
import com.dorlebex.walkies.features.activities.dropin.composables.TimePickerDialog
import com.dorlebex.walkies.features.home.appointments.details.CheckRow
import com.dorlebex.walkies.features.home.appointments.details.addRemove
import java.util.Calendar
import java.util.Locale

/**
 * Passing hideAllDay as true removes only the notify-clients card; the All day card is drawn in
 * either case.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AppointmentDateContent(
    modifier: Modifier = Modifier,
    appointment: Appointment,
    hideAllDay: Boolean = false,
    updateAppointment: (Appointment) -> Unit,
) {
    val context = LocalContext.current
    // Each flag drives exactly one dialog and stays true until that dialog confirms or is
    // dismissed.
    var isStartDatePickerVisible by remember { mutableStateOf(false) }
    rememberDatePickerState()
    var isEndDatePickerVisible by remember { mutableStateOf(false) }
    rememberDatePickerState()
    var isRepeatDatePickerVisible by remember { mutableStateOf(false) }
    rememberDatePickerState()
    var isStartTimePickerVisible by remember { mutableStateOf(false) }
    var isEndTimePickerVisible by remember { mutableStateOf(false) }

    // Hide the keyboard whenever the IME is showing
    val keyboardController = LocalSoftwareKeyboardController.current
    val isImeVisible = WindowInsets.ime.getBottom(LocalDensity.current) > 0
    // Keyed on isImeVisible, so the effect reruns whenever the keyboard's bottom inset switches
    // between zero and positive, and it acts only when the inset becomes positive.
    LaunchedEffect(isImeVisible) {
        if (isImeVisible) {
            keyboardController?.hide()
        }
    }

    //region Date and Time Pickers
    WalkiesDateDialog(
        showDialog = isStartDatePickerVisible,
        initialDateMillis = appointment.startDate.toDate().time,
        onDismiss = {
            isStartDatePickerVisible = false
        },
    ) { localDate ->
        val calendar = Calendar.getInstance(Locale.getDefault()).apply {
            // Reads the current start so its time of day can be carried over to the picked day.
            time = appointment.startDate.toDate()
        }

        localDate.toDate()
        // Keeps the picked calendar day but copies hour, minute, second and millisecond from the
        // old start; for example, an old start of 14 Mar 09:30:15.250 with 20 Mar picked gives 20
        // Mar 09:30:15.250.
        val timestamp = localDate.withHourOfDay(calendar.get(Calendar.HOUR_OF_DAY))
            .withMinuteOfHour(calendar.get(Calendar.MINUTE))
            .withSecondOfMinute(calendar.get(Calendar.SECOND))
            .withMillisOfSecond(calendar.get(Calendar.MILLISECOND))
            .toLocalDateTime().toDate()

        updateAppointment(
            appointment.copy(
                startDate = Timestamp(timestamp)
            )
        )
        isStartDatePickerVisible = false
    }

    // Works like the start dialog but for endDate: the picked day keeps the old end's time of day,
    // and startDate is left as it is.
    WalkiesDateDialog(
        showDialog = isEndDatePickerVisible,
        initialDateMillis = appointment.endDate.toDate().time,
        onDismiss = {
            isEndDatePickerVisible = false
        },
    ) { localDate ->
        val calendar = Calendar.getInstance(Locale.getDefault()).apply {
            time = appointment.endDate.toDate()
        }

        localDate.toDate()
        val timestamp = localDate.withHourOfDay(calendar.get(Calendar.HOUR_OF_DAY))
            .withMinuteOfHour(calendar.get(Calendar.MINUTE))
            .withSecondOfMinute(calendar.get(Calendar.SECOND))
            .withMillisOfSecond(calendar.get(Calendar.MILLISECOND))
            .toLocalDateTime().toDate()

        updateAppointment(
            appointment.copy(
                endDate = Timestamp(timestamp)
            )
        )


        isEndDatePickerVisible = false
    }

    // The repeat dialog exists only while repeatEndDate is set; any weekday toggle below fills
    // repeatEndDate in, which makes this dialog available.
    appointment.repeatEndDate?.let {
        WalkiesDateDialog(
            showDialog = isRepeatDatePickerVisible,
            initialDateMillis = it.toDate().time,
            onDismiss = {
                isRepeatDatePickerVisible = false
            },
        ) { dateSelected ->

            updateAppointment(
                appointment.copy(
                    repeatEndDate = Timestamp(dateSelected.toLocalDateTime().toDate()).endOfTheDay()
                )
            )

            isRepeatDatePickerVisible = false
        }
    }

    // The time dialog is composed only while its flag is set, and it opens on the current start's
    // hour and minute.
    if (isStartTimePickerVisible) {
        val calendar = Calendar.getInstance(Locale.getDefault()).apply {
            time = appointment.startDate.toDate()
        }
        TimePickerDialog(
            hour = calendar.get(Calendar.HOUR_OF_DAY),
            minute = calendar.get(Calendar.MINUTE),
            onDismiss = { isStartTimePickerVisible = false },
            onConfirm = { hour, minute ->
                val calendar2 = Calendar.getInstance(Locale.getDefault()).apply {
                    // Only hour and minute are replaced, so the day, seconds and milliseconds of
                    // the old start stay; 14 Mar 09:30:15 with 16:05 picked becomes 14 Mar
                    // 16:05:15.
                    time = appointment.startDate.toDate()
                    set(Calendar.HOUR_OF_DAY, hour)
                    set(Calendar.MINUTE, minute)
                }

                updateAppointment(
                    appointment.copy(
                        startDate = Timestamp(calendar2.time)
                    )
                )
                isStartTimePickerVisible = false
            })
    }

    if (isEndTimePickerVisible) {
        val calendar = Calendar.getInstance(Locale.getDefault()).apply {
            this.time = appointment.endDate.toDate()
        }
        TimePickerDialog(
            hour = calendar.get(Calendar.HOUR_OF_DAY),
            minute = calendar.get(Calendar.MINUTE),
            onDismiss = { isEndTimePickerVisible = false },
            onConfirm = { hour, minute ->
                val calendar2 = Calendar.getInstance(Locale.getDefault()).apply {
                    // For types with a separate end date, the new time lands on the end's own day;
                    // otherwise it lands on the start's day, so a start of 14 Mar and an old end
                    // of 13 Mar 10:00 with 11:00 picked stores 14 Mar 11:00.
                    this.time =
                        if (appointment.type.toAppointmentType().shouldShowEndDate())
                            appointment.endDate.toDate()
                        else appointment.startDate.toDate()
                    set(Calendar.HOUR_OF_DAY, hour)
                    set(Calendar.MINUTE, minute)
                }

                updateAppointment(
                    appointment.copy(
                        endDate = Timestamp(calendar2.time)
                    )
                )
                isEndTimePickerVisible = false
            })
    }
    //end region

    val updatedModifier = Modifier
        .fillMaxSize()
        .background(WalkiesTheme.colors.backgroundLight)
        .verticalScroll(rememberScrollState())

    Column(
        modifier = updatedModifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {

        // The notify card is skipped entirely when hideAllDay is true.
        if (!hideAllDay) {
            SpaceH()
            FlatRoundedCard(
                modifier = Modifier.padding(
                    horizontal = WalkiesTheme.dimens.large,
                )
            ) {
                // Counts distinct customers among the pets; exactly one gives the singular label,
                // and zero or several give the plural.
                val count = appointment.pets.distinctBy { it.customerID }
                val label = if (count.size == 1) "Notify client" else "Notify clients"
                // The switch sets the flag to its new value while tapping the row flips the
                // current one; both go through updateAppointment.
                IconCard(
                    trailing = {
                        Switch(
                            checked = appointment.notifyCustomers,
                            onCheckedChange = {
                                updateAppointment(
                                    appointment.copy(
                                        notifyCustomers = it
                                    )
                                )
                            },
                        )
                    },
                    title = label,
                    onClick = {
                        updateAppointment(
                            appointment.copy(
                                notifyCustomers = !appointment.notifyCustomers
                            )
                        )
                    },
                )
            }
        }
        SpaceH()
        FlatRoundedCard(
            modifier = Modifier.padding(
                horizontal = WalkiesTheme.dimens.large,
            )
        ) {
            // All day is toggled on its own here; the stored start and end times are not touched
            // by this switch.
            IconCard(
                trailing = {
                    Switch(
                        checked = appointment.allDay,
                        onCheckedChange = {
                            updateAppointment(
                                appointment.copy(
                                    allDay = it
                                )
                            )
                        },
                    )
                },
                title = "All day",
                onClick = {
                    updateAppointment(
                        appointment.copy(
                            allDay = !appointment.allDay
                        )
                    )
                },
            )
        }

        // Types with a separate end section label this one Start Date, all others just Date.
        SectionHeader(
            text = if (appointment.type.toAppointmentType().shouldShowEndDate()) {
                "Start Date"
            } else "Date",
        )

        FlatRoundedCard(
            modifier = Modifier.padding(
                horizontal = WalkiesTheme.dimens.large,
            )
        ) {
            SpaceH(WalkiesTheme.dimens.small)
            IconCard(
                title = appointment.startDate.formatToLongDate().toString(),
                vector = Icons.Rounded.CalendarToday,
                onClick = {
                    isStartDatePickerVisible = true
                },
            )
            // All-day appointments show only the date row; the time rows disappear, but the stored
            // times stay as they were.
            if (!appointment.allDay) {
                IconCard(
                    title = appointment.startDate.formatTime(context = context).toString(),
                    vector = Icons.Rounded.AccessTime,
                    onClick = {
                        isStartTimePickerVisible = true
                    },
                )
                // Without a separate end date section the end time is picked here
                if (!appointment.type.toAppointmentType().shouldShowEndDate()) {
                    IconCard(
                        title = appointment.endDate.formatTime(context = context).toString(),
                        vector = Icons.Rounded.AccessTime,
                        onClick = {
                            isEndTimePickerVisible = true
                        },
                    )
                }
            }
            SpaceH(WalkiesTheme.dimens.small)
        }


        // The End Date section always shows both date and time rows, even for all-day
        // appointments.
        if (appointment.type.toAppointmentType().shouldShowEndDate()) {
            SectionHeader(text = "End Date")

            FlatRoundedCard(
                modifier = Modifier.padding(
                    horizontal = WalkiesTheme.dimens.large,
                )
            ) {
                SpaceH(WalkiesTheme.dimens.small)
                IconCard(
                    title = appointment.endDate.formatToLongDate().toString(),
                    vector = Icons.Rounded.CalendarToday,
                    onClick = {
                        isEndDatePickerVisible = true
                    },
                )
                IconCard(
                    title = appointment.endDate.formatTime(context = context).toString(),
                    vector = Icons.Rounded.AccessTime,
                    onClick = {
                        isEndTimePickerVisible = true
                    },
                )
                SpaceH(WalkiesTheme.dimens.small)
            }
        }


        SectionHeader(text = "Repeats")
        // A null repeats list is treated as no weekdays selected.
        val daysOfTheWeek = appointment.repeats ?: listOf()
        FlatRoundedCard(
            modifier = Modifier.padding(
                horizontal = WalkiesTheme.dimens.large,
            )
        ) {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                SpaceH(WalkiesTheme.dimens.small)
                // The index of each name is what gets stored in repeats, so 0 means Sunday and 6
                // means Saturday; reordering this list would change the meaning of saved values.
                val daysOfWeek = listOf(
                    "Sunday",
                    "Monday",
                    "Tuesday",
                    "Wednesday",
                    "Thursday",
                    "Friday",
                    "Saturday"
                )

                // A row is checked when its index is in repeats; a toggle hands the current list,
                // the new state and the index to addRemove and stores the result, and it also
                // writes repeatEndDate on every toggle, including an uncheck, keeping any existing
                // value.
                daysOfWeek.forEachIndexed { index, label ->
                    CheckRow(
                        checked = daysOfTheWeek.contains(index),
                        label = label,
                        onCheckedChange = { checked ->
                            val list = addRemove(
                                daysOfTheWeek,
                                checked,
                                index
                            )
                            // Default the repeat end date to one month from now
                            val repeatEndDate = (appointment.repeatEndDate
                                ?: Timestamp.now().plusOneMonth())
                            updateAppointment(
                                appointment.copy(
                                    repeats = list,
                                    repeatEndDate = repeatEndDate
                                )
                            )
                        },
                    )
                }

                SpaceH(WalkiesTheme.dimens.small)
            }
        }

        // Repeats Until appears only once at least one weekday is selected.
        if (!daysOfTheWeek.isNullOrEmpty()) {
            SectionHeader(text = "Repeats Until")

            FlatRoundedCard(
                modifier = Modifier.padding(
                    horizontal = WalkiesTheme.dimens.large,
                )
            ) {
                IconCard(
                    title = appointment.repeatEndDate?.formatToLongDate().toString(),
                    vector = Icons.Rounded.CalendarToday,
                    onClick = {
                        isRepeatDatePickerVisible = true
                    },
                )
            }
        }
        // Leaves blank space at the end of the scrolling column below the last card.
        SpaceH(160.dp)
    }
}


/**
 * Preview with the appointment from mockWalkWithRepeatAppointment; the no-op callback means
 * toggles and dialogs change nothing on screen.
 */
@ThemePreviews
@Composable
fun PreviewDateSelectionWalkWithRepeat() {
    WalkiesTheme<WalkiesLightTheme> {
        AppointmentDateContent(
            modifier = Modifier,
            appointment = mockWalkWithRepeatAppointment(),
            hideAllDay = false,
            updateAppointment = {}
        )
    }
}

/**
 * Preview with the appointment from mockBoardingAppointment and the same no-op callback.
 */
@ThemePreviews
@Composable
fun PreviewDateSelectionBoarding() {
    WalkiesTheme<WalkiesLightTheme> {
        AppointmentDateContent(
            modifier = Modifier,
            appointment = mockBoardingAppointment(),
            hideAllDay = false,
            updateAppointment = {}
        )
    }
}

/**
 * Returns a new Timestamp one calendar month later and leaves the receiver unchanged.
 */
fun Timestamp.plusOneMonth(): Timestamp {
    // Uses the default time zone and locale; adding a month keeps the day of month where possible
    // and otherwise clamps to the month's last day, so 31 Jan becomes the last day of February.
    val c = Calendar.getInstance()
    c.time = this.toDate()
    c.add(Calendar.MONTH, 1)
    return Timestamp(c.time)
}
