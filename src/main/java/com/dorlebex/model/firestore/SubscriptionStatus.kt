/*
 * Enumerates subscription states: lifecycle states, two LEGACY plans, GOOGLEPLUS, and APPLETIER
 * and GOOGLETIER constants numbered 1 to 10.
 */
package com.dorlebex.model.firestore

enum class SubscriptionStatus {
    INACTIVE,
    TRIALING,
    ACTIVE,
    PAST_DUE,
    CANCELED,
    /**
     * Unlike the other constants, this name is mixed case, so exact-name matching needs this
     * spelling.
     */
    Expired,
    UNPAID,
    INCOMPLETE,
    INCOMPLETE_EXPIRED,
    LEGACY_PLUS,
    LEGACY_PRO,
    APPLETIER1,
    APPLETIER2,
    APPLETIER3,
    APPLETIER4,
    APPLETIER5,
    APPLETIER6,
    APPLETIER7,
    APPLETIER8,
    APPLETIER9,
    APPLETIER10,
    GOOGLEPLUS,
    GOOGLETIER1,
    GOOGLETIER2,
    GOOGLETIER3,
    GOOGLETIER4,
    GOOGLETIER5,
    GOOGLETIER6,
    GOOGLETIER7,
    GOOGLETIER8,
    GOOGLETIER9,
    GOOGLETIER10,
}
