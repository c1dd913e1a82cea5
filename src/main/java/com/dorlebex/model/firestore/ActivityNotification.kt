/*
 * Defines the stored shape of an activity notification and converts its type between the enum and
 * the string kept in the type field. ActivityNotification keeps type as a String, so callers turn
 * an enum into that string with stringValue and read it back with toActivityNotificationType. The
 * two mappings are inverses for all 26 constants, and both use the constant names exactly as
 * written. Unknown strings come back as walkStarted, which is also the default of the type field.
 */
package com.dorlebex.model.firestore

import com.google.firebase.Timestamp

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor, which Firestore's
 * object mapping uses to create instances. The createdDate default is evaluated at each
 * construction, so two instances made moments apart get different timestamps. url is the only
 * nullable field.
 */
data class ActivityNotification(
    val id: String = "",
    val url: String? = null,
    val type: String = ActivityNotificationType.walkStarted.stringValue(),
    val title: String = "",
    val description: String = "",
    val customerID: String = "",
    val createdDate: Timestamp = Timestamp.now(),
    val read: Boolean = false,
)

fun ActivityNotificationType.stringValue(): String{
    /**
     * This when has no else branch and covers every constant, so adding a constant to
     * ActivityNotificationType stops compilation here until it gets a string. That string must
     * also be added to toActivityNotificationType.
     */
    val s =  when(this) {
        ActivityNotificationType.pickUp -> "pickUp"
        ActivityNotificationType.dropOff -> "dropOff"
        ActivityNotificationType.walkStarted -> "walkStarted"
        ActivityNotificationType.walkFinished -> "walkFinished"
        ActivityNotificationType.taxiStarted -> "taxiStarted"
        ActivityNotificationType.taxiFinished -> "taxiFinished"
        ActivityNotificationType.dropInStarted -> "dropInStarted"
        ActivityNotificationType.dropInFinished -> "dropInFinished"
        ActivityNotificationType.trainingStarted -> "trainingStarted"
        ActivityNotificationType.trainingFinished -> "trainingFinished"
        ActivityNotificationType.petSittingStarted -> "petSittingStarted"
        ActivityNotificationType.petSittingFinished -> "petSittingFinished"
        ActivityNotificationType.invoiceCreated -> "invoiceCreated"
        ActivityNotificationType.receiptCreated -> "receiptCreated"
        ActivityNotificationType.invoicePaid -> "invoicePaid"
        ActivityNotificationType.contractCreated -> "contractCreated"
        ActivityNotificationType.setOff -> "setOff"
        ActivityNotificationType.appointmentBooked -> "appointmentBooked"
        ActivityNotificationType.appointmentAccepted -> "appointmentAccepted"
        ActivityNotificationType.appointmentDeclined -> "appointmentDeclined"
        ActivityNotificationType.appointmentCancelled -> "appointmentCancelled"
        ActivityNotificationType.appointmentUpdated -> "appointmentUpdated"
        ActivityNotificationType.announcementCreated -> "announcementCreated"
        ActivityNotificationType.announcementUpdated -> "announcementUpdated"
        ActivityNotificationType.groomingStarted -> "groomingStarted"
        ActivityNotificationType.groomingFinished -> "groomingFinished"
    }
    return  s
}

fun String.toActivityNotificationType(): ActivityNotificationType{
    // Matching is exact and case-sensitive. "walkFinished" gives walkFinished, while
    // "WalkFinished", an empty string or any value without a branch falls to else and gives
    // walkStarted. A missing branch therefore fails silently, unlike the exhaustive when in
    // stringValue.
    return when(this){
        "pickUp" -> ActivityNotificationType.pickUp
        "dropOff" -> ActivityNotificationType.dropOff
        "walkStarted" -> ActivityNotificationType.walkStarted
        "walkFinished" -> ActivityNotificationType.walkFinished
        "taxiStarted" -> ActivityNotificationType.taxiStarted
        "taxiFinished" -> ActivityNotificationType.taxiFinished
        "dropInStarted" -> ActivityNotificationType.dropInStarted
        "dropInFinished" -> ActivityNotificationType.dropInFinished
        "trainingStarted" -> ActivityNotificationType.trainingStarted
        "trainingFinished" -> ActivityNotificationType.trainingFinished
        "petSittingStarted" -> ActivityNotificationType.petSittingStarted
        "petSittingFinished" -> ActivityNotificationType.petSittingFinished
        "invoiceCreated" -> ActivityNotificationType.invoiceCreated
        "receiptCreated" -> ActivityNotificationType.receiptCreated
        "invoicePaid" -> ActivityNotificationType.invoicePaid
        "contractCreated" -> ActivityNotificationType.contractCreated
        "setOff" -> ActivityNotificationType.setOff
        "appointmentBooked" -> ActivityNotificationType.appointmentBooked
        "appointmentAccepted" -> ActivityNotificationType.appointmentAccepted
        "appointmentDeclined" -> ActivityNotificationType.appointmentDeclined
        "appointmentCancelled" -> ActivityNotificationType.appointmentCancelled
        "appointmentUpdated" -> ActivityNotificationType.appointmentUpdated
        "announcementCreated" -> ActivityNotificationType.announcementCreated
        "announcementUpdated" -> ActivityNotificationType.announcementUpdated
        "groomingStarted" -> ActivityNotificationType.groomingStarted
        "groomingFinished" -> ActivityNotificationType.groomingFinished
        else -> ActivityNotificationType.walkStarted
    }

}
