// Stands in for RevenueCat Purchases: the served versions that have a Customer Center need Play
// Billing 8, while the app's own billing code is written for Billing 7. Nothing is ever bought here.
package com.revenuecat.purchases

/** What the store knows of the user: nothing is active, since nothing is bought here. */
class CustomerInfo {
    /**
     * Fixed text; RevenueCat's CustomerInfo holds entitlements and active subscriptions as
     * properties.
     */
    override fun toString() = "CustomerInfo(activeSubscriptions=[])"
}

class PurchasesError(val message: String) {
    override fun toString() = "PurchasesError(message=$message)"
}
