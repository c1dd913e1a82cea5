/*
 * Describes one walk (active flag, pets, start time); startTime defaults to the moment the object
 * is built.
 */
package com.dorlebex.model.firestore

import com.google.firebase.Timestamp

data class Walk(
    val active: Boolean = false,
    val pets: List<Pet> = emptyList(),
    val startTime: Timestamp = Timestamp.now()
)
