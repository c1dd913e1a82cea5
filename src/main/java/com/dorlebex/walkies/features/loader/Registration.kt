package com.dorlebex.walkies.features.loader

/**
 * The signed-in account's own details, kept for the account setup that a first sign-in or joining
 * a team runs.
 */
data class Registration(
    val uid: String,
    val name: String?,
    val email: String?,
    val photoUrl: String?
)
