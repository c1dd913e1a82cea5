/*
 * Returns a callback that resets the repository's appointment editing state, then opens this
 * appointment's details screen.
 */
package com.dorlebex.walkies.features.home.appointments

import com.dorlebex.model.firestore.Appointment
import com.dorlebex.walkies.utils.AppRepository
import com.dorlebex.walkies.utils.nav.WalkiesNav

internal fun AppointmentDetailsAction(appRepository: AppRepository, appointment: Appointment): () -> Unit {
    return {
        // The saved original and the editing copy are both cleared before navigation starts.
        appRepository.originalAppointmentState.value = null
        appRepository.updateEditingAppointment(null)
        appRepository.navController?.navigate(WalkiesNav.RouteCreator.appointmentDetails(appointment.id))
    }
}
