/*
 * Builds appointments used only as fixed data, with Appointment's defaults for every field not
 * named.
 */
package com.dorlebex.walkies.features.home.appointments.details.compasables

import com.dorlebex.model.firestore.Appointment
import com.dorlebex.model.firestore.AppointmentType
import com.google.firebase.Timestamp

/**
 * Preview fixtures: a walk repeating on Mondays and Wednesdays for a month, and a boarding stay.
 */
fun mockWalkWithRepeatAppointment() = Appointment(
    type = AppointmentType.walk.name,
    repeats = listOf(1, 3),
    repeatEndDate = Timestamp.now().plusOneMonth()
)

/**
 * Only the type and end date are set, and the end date is one month after the moment of the call.
 */
fun mockBoardingAppointment() = Appointment(
    type = AppointmentType.boarding.name,
    endDate = Timestamp.now().plusOneMonth()
)
