/*
 * Treats ServiceType as the appointment type and derives from it the activity an appointment
 * starts and whether a separate end date is shown.
 */
package com.dorlebex.model.firestore

import com.dorlebex.model.ActivityType

/**
 * Appointment.type holds one of the ServiceType names as a plain string, so an appointment's type
 * is a ServiceType; any unknown type reads as other.
 */
typealias AppointmentType = ServiceType

/**
 * Delegates entirely to toServiceType, so its parsing rules apply unchanged.
 */
fun String.toAppointmentType(): AppointmentType = toServiceType()

/**
 * Types with no activity of their own start a drop-in.
 */
fun AppointmentType.toActivityType(): ActivityType = when (this) {
    // The when has no else, so a new ServiceType stops compilation until it is mapped here.
    AppointmentType.walk -> ActivityType.walk
    AppointmentType.taxi -> ActivityType.taxi
    AppointmentType.daycare -> ActivityType.daycare
    AppointmentType.boarding -> ActivityType.boarding
    AppointmentType.overnight -> ActivityType.overnight
    AppointmentType.homeSitting -> ActivityType.homeSitting
    AppointmentType.training -> ActivityType.training
    AppointmentType.grooming -> ActivityType.grooming
    AppointmentType.meetAndGreet -> ActivityType.meetAndGreet
    // external, busy and holiday also map to dropIn, so any of them converts to a drop-in
    // activity.
    AppointmentType.dropin, AppointmentType.other, AppointmentType.external, AppointmentType.busy,
    AppointmentType.holiday -> ActivityType.dropIn
}

/**
 * Stays over several days get a separate end date; the rest end on their start day.
 */
fun AppointmentType.shouldShowEndDate(): Boolean = when (this) {
    // The else branch returns false for every other type, including any added later.
    AppointmentType.boarding, AppointmentType.overnight, AppointmentType.homeSitting, AppointmentType.holiday -> true
    else -> false
}
