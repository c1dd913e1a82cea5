/*
 * Holds a user's link state; all fields have defaults, so Kotlin also generates a no-argument
 * constructor.
 */
package com.dorlebex.model.firestore

import com.google.firebase.Timestamp

data class WalkiesUser(
    val id: String = "",
    val linked: Boolean = false,
    val linkedCompanyID: String? = null,
    val linkedCustomerID: String? = null,
    val ownerNumber: Int? = null,
    val lastActive: Timestamp? = null
)
