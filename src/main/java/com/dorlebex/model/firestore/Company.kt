/*
 * Describes a company's plan flags, its subscription status as a string, its notification settings
 * and its optional store transaction IDs, all defaulting to an inactive state.
 */
package com.dorlebex.model.firestore

data class Company(
    val plusStatus: Boolean = false,
    val proStatus: Boolean = false,
    val subscriptionStatus: String = SubscriptionStatus.INACTIVE.stringValue(),
    val notificationSettings: CompanyNotificationSettings = CompanyNotificationSettings(),
    val appleTransactionID: String? = null,
    val googleTransactionID: String? = null,
)
