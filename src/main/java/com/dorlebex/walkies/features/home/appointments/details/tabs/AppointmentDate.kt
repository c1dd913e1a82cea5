/*
 * Shows the date content for an appointment and sends each appointment it reports to the details
 * view model's updateAppointment.
 */
package com.dorlebex.walkies.features.home.appointments.details.tabs

import androidx.compose.runtime.Composable
import com.dorlebex.model.firestore.Appointment
import com.dorlebex.walkies.features.home.appointments.details.compasables.AppointmentDateContent
import com.dorlebex.walkies.features.home.appointments.details.vm.AppointmentDetailsViewModel

@Composable
fun AppointmentDate(appointment: Appointment, viewModel: AppointmentDetailsViewModel) {
    AppointmentDateContent(
        appointment = appointment
    ) {
        viewModel.updateAppointment(it)
    }
}
