/*
 * Shows a checkbox for the notifyCustomers flag and passes each toggle out as a copied
 * Appointment.
 */
package com.dorlebex.walkies.features.home.appointments.details.compasables

import androidx.compose.runtime.Composable
import com.dorlebex.model.firestore.Appointment
import com.dorlebex.ui.components.checkbox.WalkiesCheckbox

internal class NotifyCustomersCheckbox(
    private val appointment: Appointment,
    private val updateAppointment: (Appointment) -> Unit
) {
    @Composable
    fun Content() {
        // Holds no state, so the tick follows whatever appointment is passed in.
        WalkiesCheckbox(
            checked = appointment.notifyCustomers,
            onCheckChanged = { updateAppointment(appointment.copy(notifyCustomers = it)) }
        )
    }
}
