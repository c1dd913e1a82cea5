/*
 * Holds one Boolean flag per named event kind, such as walk, taxi, grooming, invoice or
 * announcement events, and each flag defaults to true, so every kind starts enabled unless a
 * caller sets it otherwise.
 */
package com.dorlebex.model.firestore

/**
 * Every property has a default, so Kotlin also generates a no-argument constructor on the JVM, and
 * copy() can turn off a single flag while keeping the rest.
 */
data class CompanyNotificationSettings(
    val pickUp: Boolean = true,
    val dropOff: Boolean = true,
    val walkStarted: Boolean = true,
    val walkFinished: Boolean = true,
    val taxiStarted: Boolean = true,
    val taxiFinished: Boolean = true,
    val dropInStarted: Boolean = true,
    val dropInFinished: Boolean = true,
    val petSittingStarted: Boolean = true,
    val petSittingFinished: Boolean = true,
    val trainingStarted: Boolean = true,
    val trainingFinished: Boolean = true,
    val invoiceCreated: Boolean = true,
    val receiptCreated: Boolean = true,
    val announcementCreated: Boolean = true,
    val announcementUpdated: Boolean = true,
    val groomingStarted: Boolean = true,
    val groomingFinished: Boolean = true,
    val setOff: Boolean = true
)
