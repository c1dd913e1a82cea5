package com.dorlebex.model.firestore

/**
 * One per customer, stored under the customer's id.
 */
data class Conversation(
    val customerID: String = "",
    val customerFirstName: String = "",
    val customerLastName: String = "",
    val lastMessage: Message? = null,
    val unreadCustomerMessageCount: Int = 0,
)
