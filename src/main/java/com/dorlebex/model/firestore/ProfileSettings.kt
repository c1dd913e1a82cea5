/*
 * Holds three boolean profile flags, and each one defaults to false.
 */
package com.dorlebex.model.firestore

data class ProfileSettings(
    val displayLatestDropins: Boolean = false,
    val displayLatestWalks: Boolean = false,
    val hidden: Boolean = false,
)
