/*
 * Product identifiers for the Play Billing subscriptions. allSubscriptionProductIds gathers all
 * eleven of them: the ten numbered pro identifiers and plus.
 */
package com.dorlebex.walkies.subscription

object SubscriptionConstants {
    // Google Play Billing
    const val PRO_1  = "pro1"
    const val PRO_2  = "pro2"
    const val PRO_3  = "pro3"
    const val PRO_4  = "pro4"
    const val PRO_5  = "pro5"
    const val PRO_6  = "pro6"
    const val PRO_7  = "pro7"
    const val PRO_8  = "pro8"
    const val PRO_9  = "pro9"
    const val PRO_10 = "pro10"
    const val PLUS = "plus"

    val allSubscriptionProductIds = listOf(
        PRO_1, PRO_2, PRO_3, PRO_4, PRO_5,
        PRO_6, PRO_7, PRO_8, PRO_9, PRO_10,
        PLUS
    )
}
