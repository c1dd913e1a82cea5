/*
 * Enumerates appointment states; the lowercase constant names are the exact stored strings.
 */
package com.dorlebex.model.firestore

/**
 * Appointment.status holds one of these names as a plain string.
 */
enum class AppointmentStatus {
    requested,
    confirmed,
    declined,
}
