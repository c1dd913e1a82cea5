package com.dorlebex.model.firestore

import com.dorlebex.model.ActivityType

/**
 * Appointment.type holds one of these names as a plain string; they are the ServiceType names.
 */
enum class AppointmentType {
    walk,
    dropin,
    taxi,
    daycare,
    boarding,
    overnight,
    homeSitting,
    training,
    other,
    external,
    busy,
    holiday,
    grooming,
    meetAndGreet,
}

/**
 * Any unknown type reads as other.
 */
fun String.toAppointmentType(): AppointmentType =
    AppointmentType.values().firstOrNull { it.name.equals(this, ignoreCase = true) } ?: AppointmentType.other

/**
 * Types with no activity of their own start a drop-in.
 */
fun AppointmentType.toActivityType(): ActivityType = when (this) {
    AppointmentType.walk -> ActivityType.walk
    AppointmentType.taxi -> ActivityType.taxi
    AppointmentType.daycare -> ActivityType.daycare
    AppointmentType.boarding -> ActivityType.boarding
    AppointmentType.overnight -> ActivityType.overnight
    AppointmentType.homeSitting -> ActivityType.homeSitting
    AppointmentType.training -> ActivityType.training
    AppointmentType.grooming -> ActivityType.grooming
    AppointmentType.meetAndGreet -> ActivityType.meetAndGreet
    AppointmentType.dropin, AppointmentType.other, AppointmentType.external, AppointmentType.busy,
    AppointmentType.holiday -> ActivityType.dropIn
}

/**
 * Stays over several days get a separate end date; the rest end on their start day.
 */
fun AppointmentType.shouldShowEndDate(): Boolean = when (this) {
    AppointmentType.boarding, AppointmentType.overnight, AppointmentType.homeSitting, AppointmentType.holiday -> true
    else -> false
}
