/*
 * Outcomes of appointment validation, returned by AppointmentDetailsViewModel.validateAppointment.
 */
package com.dorlebex.walkies.features.home.appointments.details.vm

enum class AppointmentValid {
    OK, END_BEFORE_START, NO_PETS, UNKNOWN_ERROR
}
