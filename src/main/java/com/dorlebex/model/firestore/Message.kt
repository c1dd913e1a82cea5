/*
 * Stores one message between a company and a customer, with separate read flags and read dates for
 * each side.
 */
package com.dorlebex.model.firestore

import com.google.firebase.Timestamp

/**
 * Both read dates stay null until set, while sentDate defaults to the moment the object is built.
 */
data class Message(
    val id: String = "",
    val companyID: String = "",
    val customerID: String = "",
    val message: String = "",
    val sentDate: Timestamp = Timestamp.now(),
    val companyRead: Boolean = false,
    val customerRead: Boolean = false,
    val companyReadDate: Timestamp? = null,
    val customerReadDate: Timestamp? = null,
    val senderID: String = "",
    val customerFirstName: String = "",
    val customerLastName: String = "",
    val secondaryCustomerFirstName: String? = null,
    val secondaryCustomerLastName: String? = null,
)
