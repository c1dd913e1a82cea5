// Stands in for RevenueCat's Customer Center callbacks (see Purchases.kt for why).
package com.revenuecat.purchases.customercenter

import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.PurchasesError

interface CustomerCenterListener {
    fun onRestoreStarted() {}
    fun onRestoreCompleted(customerInfo: CustomerInfo) {}
    fun onRestoreFailed(error: PurchasesError) {}
    fun onManagementOptionSelected(action: CustomerCenterManagementOption) {}
}

/**
 * Has no subclasses here, unlike RevenueCat's, so no option can be made or passed.
 */
sealed class CustomerCenterManagementOption
