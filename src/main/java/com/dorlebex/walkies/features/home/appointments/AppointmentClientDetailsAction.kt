/*
 * Returns a click callback that opens client details for the appointment's first customer.
 */
package com.dorlebex.walkies.features.home.appointments

import com.dorlebex.model.firestore.Appointment
import com.dorlebex.walkies.utils.AppRepository
import com.dorlebex.walkies.utils.nav.WalkiesNav

/**
 * first() throws on an empty customerIDs list, and a null navController skips navigation.
 */
internal fun AppointmentClientDetailsAction(appRepository: AppRepository, appointment: Appointment): () -> Unit = {
    appRepository.navController?.navigate(WalkiesNav.RouteCreator.clientDetails(appointment.customerIDs.first()))
}
