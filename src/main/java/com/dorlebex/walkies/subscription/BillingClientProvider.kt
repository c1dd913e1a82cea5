/*
 * Builds a new Play Billing client on each call, sending purchase updates to the given listener
 * and allowing pending purchases.
 */
package com.dorlebex.walkies.subscription

import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.PurchasesUpdatedListener

class BillingClientProvider {

    fun getBillingClient(
        context: Context,
        listener: PurchasesUpdatedListener
    ) = BillingClient.newBuilder(context)
        .setListener(listener)
        .enablePendingPurchases()
        .build()

}
