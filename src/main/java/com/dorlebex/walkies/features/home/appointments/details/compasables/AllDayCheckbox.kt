/*
 * Shows a checkbox for the appointment's allDay flag and passes each toggle out as a copied
 * Appointment.
 */
package com.dorlebex.walkies.features.home.appointments.details.compasables

import androidx.compose.runtime.Composable
import com.dorlebex.model.firestore.Appointment
import com.dorlebex.ui.components.checkbox.WalkiesCheckbox

internal class AllDayCheckbox(
    private val appointment: Appointment,
    private val updateAppointment: (Appointment) -> Unit
) {
    @Composable
    fun Content() {
        // Keeps no state, so the tick changes only when a new appointment is passed in.
        WalkiesCheckbox(
            checked = appointment.allDay,
            onCheckChanged = { updateAppointment(appointment.copy(allDay = it)) }
        )
    }
}
