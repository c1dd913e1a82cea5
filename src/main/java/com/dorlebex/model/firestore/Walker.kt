/*
 * Holds a walker's profile; id is required and every other field defaults to null.
 */
package com.dorlebex.model.firestore

import com.google.firebase.Timestamp

data class Walker(
    val id: String,
    val companyID: String? = null,
    val picture: String? = null,
    val email: String? = null,
    val name: String? = null,
    val lastActive: Timestamp? = null,
    val pushToken: String? = null,
    val journal: Boolean? = null
)
