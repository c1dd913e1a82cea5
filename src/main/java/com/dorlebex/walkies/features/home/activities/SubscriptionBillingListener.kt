/*
 * Once the billing client finishes connecting, queries Google Play Billing for the details of the
 * "pro" subscription product.
 */
package com.dorlebex.walkies.features.home.activities

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.QueryProductDetailsParams
import kotlin.jvm.internal.Ref

/**
 * The client is wrapped in Ref.ObjectRef and its element is read only inside the callback. A
 * client assigned after this listener is built is therefore still the one queried.
 */
class SubscriptionBillingListener(private val billingClient: Ref.ObjectRef<BillingClient>) :
    BillingClientStateListener {
    override fun onBillingSetupFinished(result: BillingResult) {
        // Set up product list parameters for subscription products
        val productList = listOf(
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId("pro")
                .setProductType(BillingClient.ProductType.SUBS) // Specify it's a subscription
                .build()
        )

        // The request holds a single product, marked as a SUBS subscription rather than a one-time
        // purchase.
        val params = QueryProductDetailsParams.newBuilder()
            .setProductList(productList)
            .build()

        // Query product details asynchronously
        billingClient.element.queryProductDetailsAsync(params) { billingResult, productDetailsList ->
            productDetailsList.forEach { productDetails ->
                // Access subscription offer details
                productDetails.subscriptionOfferDetails?.forEach { offerDetails ->
                }
            }
        }
    }

    override fun onBillingServiceDisconnected() {

    }
}
