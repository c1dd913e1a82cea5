/*
 * Holds a company's profile, payment and settings values as one immutable record, with Firebase's
 * Timestamp for the last-active time.
 */
package com.dorlebex.model.firestore

import com.google.firebase.Timestamp

/**
 * Every property is nullable and defaults to null, so Kotlin generates a no-argument constructor
 * and any field left unset stays null instead of failing construction; callers must therefore
 * treat each value as optional.
 */
data class CompanyInformation(
    val country: String? = null,
    val currency: String? = null,
    val invoicesEnabled: Boolean? = null,
    val logo: String? = null,
    val cover: String? = null,
    val profile: String? = null,
    val name: String? = null,
    val location: String? = null,
    val description: String? = null,
    val color: String? = null,
    val premium: Boolean? = null,
    val pro: Boolean? = null,
    val stripeAccountID: String? = null,
    val stripeAccountOwnerID: String? = null,
    val bankTransfer: BankTransfer? = null,
    val paypalURL: String? = null,
    val venmoURL: String? = null,
    val cashAppURL: String? = null,
    val otherService: String? = null,
    val dueDateOffset: Int? = null,
    val zelleInformation: String? = null,
    val chequeTitle: String? = null,
    val preferredPaymentMethod: String? = null,
    val gallery: Gallery? = null,
    val profileSettings: ProfileSettings? = null,
    val lastActive: Timestamp? = null,
    val appointmentSharing: Boolean? = null,
    val sendContracts: Boolean? = null
)
