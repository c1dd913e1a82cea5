/*
 * Two optional journal flags, left null when a stored document omits them.
 */
package com.dorlebex.model.firestore

data class JournalSettings(
    val appointmentWindows: Boolean? = null,
    val checkAvailability: Boolean? = null
)
