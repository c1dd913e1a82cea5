/*
 * Builds the tap handler for an appointment card. Past or completed appointments open their
 * details screen, and upcoming ones start an activity through the view model. Walk and taxi types
 * start a walk-style activity with the matching activity type, and every other type starts a
 * sitting activity. The repository's navigation controller, which may be null, is handed to the
 * view model for routing.
 */
package com.dorlebex.walkies.features.home.appointments

import android.content.Context
import com.dorlebex.model.ActivityType
import com.dorlebex.model.firestore.Appointment
import com.dorlebex.model.firestore.AppointmentType
import com.dorlebex.model.firestore.toAppointmentType
import com.dorlebex.walkies.features.home.appointments.vm.AppointmentsScreenViewModel
import com.dorlebex.walkies.utils.AppRepository
import com.dorlebex.walkies.utils.nav.WalkiesNav

internal fun AppointmentOpenAction(
    appointment: Appointment,
    appRepository: AppRepository,
    viewModel: AppointmentsScreenViewModel,
    context: Context,
): () -> Unit {
    return {
        // These are the same reset-then-navigate steps as AppointmentDetailsAction.
        if (appointment.inThePastOrComplete()) {
            appRepository.originalAppointmentState.value = null
            appRepository.updateEditingAppointment(null)
            appRepository.navController?.navigate(WalkiesNav.RouteCreator.appointmentDetails(appointment.id))
        } else {
            // This matches the raw, case-sensitive type string, so "taxi" reaches createWalk with
            // ActivityType.taxi, while "Taxi" or any unknown string falls through to sitting.
            when (appointment.type) {
                "walk", "taxi" -> {
                    viewModel.createWalk(
                        context = context,
                        activityType = if (appointment.type.toAppointmentType() == AppointmentType.walk)
                            ActivityType.walk
                        else
                            ActivityType.taxi,
                        appointment = appointment,
                        navController = appRepository.navController
                    )
                }
                else -> viewModel.createSittingActivity(
                    context = context,
                    appointment = appointment,
                    navController = appRepository.navController
                )
            }
        }
    }
}
