/*
 * Pairs a display title and formatted price with the ProductDetails used to launch a purchase.
 */
package com.dorlebex.walkies.features.subscription.vm

import com.android.billingclient.api.ProductDetails

data class WalkiesSubscription(
    val title: String = "",
    val price: String = "",
    val productDetails: ProductDetails
)
