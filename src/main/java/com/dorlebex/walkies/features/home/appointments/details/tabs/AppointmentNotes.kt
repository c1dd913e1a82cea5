/*
 * Renders a full-size white column holding one multi-line notes field for an appointment, and
 * forwards every edit to the details view model as an updated appointment.
 */
package com.dorlebex.walkies.features.home.appointments.details.tabs

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.dorlebex.model.firestore.Appointment
import com.dorlebex.ui.space.SpaceH
import com.dorlebex.ui.textfield.WalkiesTextField
import com.dorlebex.ui.theme.WalkiesTheme
import com.dorlebex.walkies.features.home.appointments.details.vm.AppointmentDetailsViewModel

@Composable
fun AppointmentNotes(
    appointment: Appointment,
    viewModel: AppointmentDetailsViewModel
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        SpaceH()
        WalkiesTextField(
            value = appointment.notes ?: "",
            label = "Notes",
            hint = "No notes",
            singleLine = false,
            onValueChanged = {
                viewModel.updateAppointment(
                    appointment.copy(
                        notes = it
                    )
                )
            },
            modifier = Modifier.padding(
                horizontal = WalkiesTheme.dimens.large,
                vertical = 0.dp
            )
        )
    }
}
