/*
 * Converts subscription statuses in both directions between their stored text and the
 * SubscriptionStatus enum. Each string is the constant's name spelled exactly, so passing
 * stringValue's result to toSubscriptionStatusEnum gives back the same constant for every constant
 * listed. Parsing has a fallback to INACTIVE; writing has none.
 */
package com.dorlebex.model.firestore

/**
 * Matching is exact and case-sensitive. "ACTIVE" gives ACTIVE, but "active", "EXPIRED" or an empty
 * string reach the else branch and become INACTIVE. A constant added to the enum without a branch
 * here also reads back as INACTIVE. Each branch compares the whole string, so "INCOMPLETE_EXPIRED"
 * never matches the shorter "INCOMPLETE", and branch order does not matter.
 */
fun String.toSubscriptionStatusEnum(): SubscriptionStatus = when (this) {
    "TRIALING" -> SubscriptionStatus.TRIALING
    "UNPAID" -> SubscriptionStatus.UNPAID
    "GOOGLEPLUS" -> SubscriptionStatus.GOOGLEPLUS
    "INCOMPLETE_EXPIRED" -> SubscriptionStatus.INCOMPLETE_EXPIRED
    "INCOMPLETE" -> SubscriptionStatus.INCOMPLETE
    "LEGACY_PLUS" -> SubscriptionStatus.LEGACY_PLUS
    "Expired" -> SubscriptionStatus.Expired
    "APPLETIER10" -> SubscriptionStatus.APPLETIER10
    "CANCELED" -> SubscriptionStatus.CANCELED
    "INACTIVE" -> SubscriptionStatus.INACTIVE
    "LEGACY_PRO" -> SubscriptionStatus.LEGACY_PRO
    "GOOGLETIER10" -> SubscriptionStatus.GOOGLETIER10
    "ACTIVE" -> SubscriptionStatus.ACTIVE
    "PAST_DUE" -> SubscriptionStatus.PAST_DUE
    "APPLETIER1" -> SubscriptionStatus.APPLETIER1
    "APPLETIER2" -> SubscriptionStatus.APPLETIER2
    "APPLETIER3" -> SubscriptionStatus.APPLETIER3
    "APPLETIER4" -> SubscriptionStatus.APPLETIER4
    "APPLETIER5" -> SubscriptionStatus.APPLETIER5
    "APPLETIER6" -> SubscriptionStatus.APPLETIER6
    "APPLETIER7" -> SubscriptionStatus.APPLETIER7
    "APPLETIER8" -> SubscriptionStatus.APPLETIER8
    "APPLETIER9" -> SubscriptionStatus.APPLETIER9
    "GOOGLETIER1" -> SubscriptionStatus.GOOGLETIER1
    "GOOGLETIER2" -> SubscriptionStatus.GOOGLETIER2
    "GOOGLETIER3" -> SubscriptionStatus.GOOGLETIER3
    "GOOGLETIER4" -> SubscriptionStatus.GOOGLETIER4
    "GOOGLETIER5" -> SubscriptionStatus.GOOGLETIER5
    "GOOGLETIER6" -> SubscriptionStatus.GOOGLETIER6
    "GOOGLETIER7" -> SubscriptionStatus.GOOGLETIER7
    "GOOGLETIER8" -> SubscriptionStatus.GOOGLETIER8
    "GOOGLETIER9" -> SubscriptionStatus.GOOGLETIER9
    else -> SubscriptionStatus.INACTIVE
}


/**
 * This when has no else branch and is the function's expression body, so it must list every
 * constant. Adding a constant to SubscriptionStatus stops compilation until its string is added
 * here, and toSubscriptionStatusEnum needs a matching branch as well.
 */
fun SubscriptionStatus.stringValue() = when (this) {
    SubscriptionStatus.INACTIVE -> "INACTIVE"
    SubscriptionStatus.TRIALING -> "TRIALING"
    SubscriptionStatus.ACTIVE -> "ACTIVE"
    SubscriptionStatus.PAST_DUE -> "PAST_DUE"
    SubscriptionStatus.CANCELED -> "CANCELED"
    // This one is mixed case, unlike the rest, and toSubscriptionStatusEnum accepts only this
    // exact spelling.
    SubscriptionStatus.Expired -> "Expired"
    SubscriptionStatus.UNPAID -> "UNPAID"
    SubscriptionStatus.INCOMPLETE -> "INCOMPLETE"
    SubscriptionStatus.INCOMPLETE_EXPIRED -> "INCOMPLETE_EXPIRED"
    SubscriptionStatus.LEGACY_PLUS -> "LEGACY_PLUS"
    SubscriptionStatus.LEGACY_PRO -> "LEGACY_PRO"
    SubscriptionStatus.APPLETIER1 -> "APPLETIER1"
    SubscriptionStatus.APPLETIER2 -> "APPLETIER2"
    SubscriptionStatus.APPLETIER3 -> "APPLETIER3"
    SubscriptionStatus.APPLETIER4 -> "APPLETIER4"
    SubscriptionStatus.APPLETIER5 -> "APPLETIER5"
    SubscriptionStatus.APPLETIER6 -> "APPLETIER6"
    SubscriptionStatus.APPLETIER7 -> "APPLETIER7"
    SubscriptionStatus.APPLETIER8 -> "APPLETIER8"
    SubscriptionStatus.APPLETIER9 -> "APPLETIER9"
    SubscriptionStatus.APPLETIER10 -> "APPLETIER10"
    SubscriptionStatus.GOOGLEPLUS -> "GOOGLEPLUS"
    SubscriptionStatus.GOOGLETIER1 -> "GOOGLETIER1"
    SubscriptionStatus.GOOGLETIER2 -> "GOOGLETIER2"
    SubscriptionStatus.GOOGLETIER3 -> "GOOGLETIER3"
    SubscriptionStatus.GOOGLETIER4 -> "GOOGLETIER4"
    SubscriptionStatus.GOOGLETIER5 -> "GOOGLETIER5"
    SubscriptionStatus.GOOGLETIER6 -> "GOOGLETIER6"
    SubscriptionStatus.GOOGLETIER7 -> "GOOGLETIER7"
    SubscriptionStatus.GOOGLETIER8 -> "GOOGLETIER8"
    SubscriptionStatus.GOOGLETIER9 -> "GOOGLETIER9"
    SubscriptionStatus.GOOGLETIER10 -> "GOOGLETIER10"
}
