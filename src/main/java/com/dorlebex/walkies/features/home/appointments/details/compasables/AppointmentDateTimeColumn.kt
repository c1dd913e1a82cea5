/*
 * Builds the date and time column of the appointment details: a start date card, then time cards
 * whose layout depends on the service cadence and the appointment type. The cards only display
 * values. Each tap sets one of the three shared MutableState flags to true, and this class never
 * sets them back to false, so the caller that owns the flags has to open the matching picker and
 * reset the flag. The appointment is only read here and is never changed.
 */
package com.dorlebex.walkies.features.home.appointments.details.compasables

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.AccessTime
import androidx.compose.material.icons.rounded.CalendarToday
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.dorlebex.core.date.formatTime
import com.dorlebex.core.date.formatToLongDate
import com.dorlebex.model.firestore.Appointment
import com.dorlebex.model.firestore.shouldShowEndDate
import com.dorlebex.model.firestore.toAppointmentType
import com.dorlebex.ui.components.iconcard.IconCard
import com.dorlebex.ui.space.SpaceH
import com.dorlebex.ui.theme.WalkiesTheme

/**
 * The context is used only by formatTime. The three flags are the only way this column talks to
 * the pickers.
 */
internal class AppointmentDateTimeColumn(
    private val appointment: Appointment,
    private val context: Context,
    private val showStartDatePicker: MutableState<Boolean>,
    private val showStartTimePicker: MutableState<Boolean>,
    private val showEndTimePicker: MutableState<Boolean>,
) {
    @Composable
    fun Content() {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            SpaceH(height = WalkiesTheme.dimens.small)

            // The date card always shows startDate, whichever cadence branch follows.
            IconCard(
                vector = Icons.Rounded.CalendarToday,
                title = appointment.startDate.formatToLongDate().toString(),
                onClick = { showStartDatePicker.value = true }
            )

            // Only the exact string "perService" takes this branch. A null service, a null cadence
            // or any other value falls to the else branch, which shows only the end time.
            if (appointment.service?.cadence == "perService") {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The start time comes from the same startDate as the date card above.
                    IconCard(
                        vector = Icons.Rounded.AccessTime,
                        title = appointment.startDate.formatTime(context = context).toString(),
                        onClick = { showStartTimePicker.value = true }
                    )

                    // The end time card appears only when shouldShowEndDate() is false.
                    if (appointment.type.toAppointmentType().shouldShowEndDate().not()) {
                        // The "to" label and the end card appear together or not at all. When
                        // shouldShowEndDate() is true, the row holds only the start time card.
                        Text(
                            modifier = Modifier.padding(horizontal = WalkiesTheme.dimens.xxSmall),
                            text = "to",
                            style = WalkiesTheme.typography.paragraphRegular
                        )
                        // Shows endDate with no icon; tapping opens the end time picker.
                        IconCard(
                            title = appointment.endDate.formatTime(context = context).toString(),
                            onClick = { showEndTimePicker.value = true }
                        )
                    }
                }
            } else {
                // Displays endDate; tapping opens the end time picker.
                IconCard(
                    vector = Icons.Rounded.AccessTime,
                    title = appointment.endDate.formatTime(context = context).toString(),
                    onClick = { showEndTimePicker.value = true }
                )
            }

            // Matches the top spacer, so the column has the same gap above and below.
            SpaceH(height = WalkiesTheme.dimens.small)
        }
    }
}
