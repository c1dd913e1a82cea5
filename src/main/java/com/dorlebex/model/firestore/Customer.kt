/*
 * Models a customer with primary and optional secondary contacts, pets, address and alert
 * settings, plus extensions rendering address and alerts as display text; every parameter has a
 * default, allowing no-argument construction.
 */
package com.dorlebex.model.firestore

data class Customer (
    val firstName: String = "",
    val lastName: String = "",
    val pets: List<Pet> = listOf(),
    val id: String = "",
    val notes: String? = null,
    val address: CustomerAddress = CustomerAddress(),
    val accessInformation: String? = null,
    val communicationPreferences: CommunicationsPreferences? = CommunicationsPreferences(),
    val secondaryCommunicationPreferences: CommunicationsPreferences? = null,
    val secondaryFirstName: String? = null,
    val secondaryLastName: String? = null,
    val phoneNumber: String? = null,
    val emailAddress: String = "",
    val secondaryEmailAddress: String? = null,
    val secondaryPhoneNumber: String? = null,
    val picture: String? = null,
    val linked: Boolean = false,
    val secondaryLinked: Boolean = false,
    val preferredPaymentMethod: String? = null,
    val pushTokens: List<String>? = null,
    val secondaryPushTokens: List<String>? = null
)

/**
 * Joins the parts with commas without skipping blanks, e.g. "1 High St, Leeds, LS1 1AA".
 */
fun CustomerAddress.formatted() = "$firstLine, $city, $postcode"

fun CommunicationsPreferences.formatted(): String {
    // Counts how many of the fifteen flags are true; with 4 true the result is "4/15 alerts on",
    // with none "No alerts on".
    val count = listOf(dropInFinished, dropInStarted, dropOff, invoiceCreated, petSittingFinished, petSittingStarted, pickUp, receiptCreated, setOff, taxiFinished, taxiStarted, trainingFinished, trainingStarted, walkFinished, walkStarted).filter { it }.size
    return if(count == 0) "No alerts on" else "$count/15 alerts on"
}
