/*
 * Describes a contract record with its text, its creation and signing details and the company and
 * customer IDs it points to, using Firebase Timestamp for dates.
 */
package com.dorlebex.model.firestore

import com.google.firebase.Timestamp

/**
 * Only id, template, title and content are non-null, defaulting to empty or false; signed is
 * nullable, so an unset null stays distinct from false.
 */
data class Contract(
    val id: String = "",
    val template: Boolean = false,
    val templateID: String? = null,
    val title: String = "",
    val content: String = "",
    val createdDate: Timestamp? = null,
    val primaryCustomerName: String? = null,
    val secondaryCustomerName: String? = null,
    val signed: Boolean? = null,
    val signedDate: Timestamp? = null,
    val signedBy: String? = null,
    val companyID: String? = null,
    val customerID: String? = null
)
