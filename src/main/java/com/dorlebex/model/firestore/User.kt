/*
 * Holds a user's profile, company link and push tokens, each with a default.
 */
package com.dorlebex.model.firestore

data class User(
    val companyID: String? = null,
    val email: String = "",
    val name: String = "",
    val picture: String = "",
    val linkedCustomerID: String = "",
    val pushTokens: List<String>? = null
)
