/*
 * Lists the activity notification kinds, stored as strings through stringValue and parsed back by
 * toActivityNotificationType, so renaming a constant without updating both mappings changes
 * persisted values.
 */
package com.dorlebex.model.firestore

enum class ActivityNotificationType {
    pickUp,
    dropOff,
    walkStarted,
    walkFinished,
    taxiStarted,
    taxiFinished,
    dropInStarted,
    dropInFinished,
    petSittingStarted,
    petSittingFinished,
    trainingStarted,
    trainingFinished,
    invoiceCreated,
    receiptCreated,
    invoicePaid,
    contractCreated,
    setOff,
    appointmentBooked,
    appointmentAccepted,
    appointmentDeclined,
    appointmentCancelled,
    appointmentUpdated,
    announcementCreated,
    announcementUpdated,
    groomingStarted,
    groomingFinished,
}
