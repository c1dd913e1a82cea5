/*
 * Holds street line, city and postcode, each defaulting to empty.
 */
package com.dorlebex.model.firestore

data class CustomerAddress(
    val firstLine: String = "",
    val city: String = "",
    val postcode: String = ""
)
