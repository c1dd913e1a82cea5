package com.dorlebex.model.firestore

import com.google.firebase.Timestamp

/**
 * The arrival window of an appointment; nothing in the app reads it yet.
 */
data class AppointmentWindow(
    val start: Timestamp? = null,
    val end: Timestamp? = null,
)
