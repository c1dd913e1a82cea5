/*
 * Holds an announcement's fields with defaults, and createdDate defaults to construction time.
 */
package com.dorlebex.model.firestore

import com.google.firebase.Timestamp

data class Announcement(
    val id: String = "",
    val createdDate: Timestamp = Timestamp.now(),
    val message: String = "",
    val picture: String? = null,
    val title: String = "",
)
