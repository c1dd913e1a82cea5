/*
 * Holds opt-in flags for communications: three channel switches for emails, text messages and push
 * notifications, and one switch per event, such as walks, invoices or announcements. Every flag
 * defaults to true, so a new instance opts into everything.
 */
package com.dorlebex.model.firestore

/**
 * Because every parameter has a default, Kotlin also generates a no-argument constructor on the
 * JVM, which Firestore object mapping needs.
 */
data class CommunicationsPreferences(
    val emails: Boolean = true,
    val textMessages: Boolean = true,
    val pushNotifications: Boolean = true,
    val dropInFinished: Boolean = true,
    val dropInStarted: Boolean = true,
    val dropOff: Boolean = true,
    val invoiceCreated: Boolean = true,
    val petSittingFinished: Boolean = true,
    val petSittingStarted: Boolean = true,
    val pickUp: Boolean = true,
    val receiptCreated: Boolean = true,
    val setOff: Boolean = true,
    val taxiFinished: Boolean = true,
    val taxiStarted: Boolean = true,
    val trainingFinished: Boolean = true,
    val trainingStarted: Boolean = true,
    val walkFinished: Boolean = true,
    val walkStarted: Boolean = true,
    val announcementCreated: Boolean = true,
    val announcementUpdated: Boolean = true,
    val groomingStarted: Boolean = true,
    val groomingFinished: Boolean = true,
)
