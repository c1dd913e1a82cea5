/*
 * Loads subscription products through SubscriptionUtils and turns them into WalkiesSubscription
 * items. It exposes them to the UI as StateFlows, along with the selected tier, a loading flag and
 * a free-trial flag. Both subscription flows start as Loading and change only when the
 * getSubscriptions success callback fires. The purchase methods launch the billing flow only once
 * data is present, so getSubscriptions should run first. Each purchase sets loading to true and
 * registers a one-shot cancelledListener on the shared SubscriptionUtils to reset it. Top-level
 * extensions map store product ids to display titles and to SubscriptionStatus values.
 */
package com.dorlebex.walkies.features.subscription.vm

import android.app.Activity
import android.content.Context
import android.util.Log
import androidx.lifecycle.ViewModel
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.ProductDetails
import com.dorlebex.model.firestore.SubscriptionStatus
import com.dorlebex.network.NetworkResponse
import com.dorlebex.walkies.subscription.SubscriptionUtils
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class SubscriptionPageViewModel(
    private val subscriptionUtils: SubscriptionUtils
) : ViewModel() {

    // Tier 1-10
    private val _proSubscriptions = MutableStateFlow<NetworkResponse<List<WalkiesSubscription>>>(
        NetworkResponse.Loading()
    )
    val proSubscriptions: StateFlow<NetworkResponse<List<WalkiesSubscription>>> = _proSubscriptions

    private val _plusSubscription = MutableStateFlow<NetworkResponse<WalkiesSubscription>>(
        NetworkResponse.Loading()
    )
    val plusSubscription: StateFlow<NetworkResponse<WalkiesSubscription>> = _plusSubscription


    /**
     * Index into the proSubscriptions list; 0 picks the first tier. It is not range-checked, so it
     * must stay within that list's bounds because startProPurchase reads it with get.
     */
    private val _selectedTier = MutableStateFlow(0)
    val selectedTier: StateFlow<Int> = _selectedTier


    /**
     * Set to true by both purchase methods; in this class only the cancelledListener sets it back
     * to false.
     */
    private val _loading = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = _loading


    /**
     * Becomes true when the plus product has more than one offer, for example a base offer plus a
     * trial offer.
     */
    private val _showFreeTrial = MutableStateFlow(false)
    val showFreeTrial: StateFlow<Boolean> = _showFreeTrial

    /**
     * Results arrive through callbacks. On failure only a log line is written, so both
     * subscription flows stay at Loading.
     */
    fun getSubscriptions() {
        subscriptionUtils.getSubscriptions(
            onSuccess = { proProductDetails, plusProductDetails ->

                // tier -> e.g. "1 team member"
                val subscriptionDetails: List<WalkiesSubscription> = proProductDetails.map {
                    // Exact id match only, for example "pro3" gives "3 team members"; any other id
                    // gives "Unknown".
                    val tier = it.productId.titleFromPlanId()
                    var price = ""
                    // If the offer list is null the price stays "". Otherwise it is the first
                    // phase of the first offer whose id lacks "trial", and a null offerId counts
                    // as non-trial. If every offer is a trial, first throws
                    // NoSuchElementException.
                    it.subscriptionOfferDetails?.let {
                        price = it
                            .first { it.offerId.orEmpty().contains("trial").not() }
                            .pricingPhases?.pricingPhaseList?.first()?.formattedPrice ?: ""
                    }

                    WalkiesSubscription(
                        title = tier,
                        price = price,
                        productDetails = it
                    )
                }

                val plusOfferDetails =
                    plusProductDetails.subscriptionOfferDetails?.first { it.offerId != "plus1-trial" }

                _showFreeTrial.value = (plusProductDetails.subscriptionOfferDetails?.size ?: 0) > 1

                val subPlus = plusOfferDetails?.let {
                    // Plus uses the first offer whose id is not exactly "plus1-trial", and the
                    // first pricing phase of that offer. subPlus is null only when the offer list
                    // itself is null.
                    WalkiesSubscription(
                        title = "Plus",
                        price = it.pricingPhases.pricingPhaseList.first().formattedPrice,
                        productDetails = plusProductDetails
                    )
                }


                _proSubscriptions.value = NetworkResponse.Success(subscriptionDetails)
                _plusSubscription.value = if (subPlus == null) {
                    // Reached when the plus product reports no offer list.
                    NetworkResponse.Failure("sub null")
                } else {
                    NetworkResponse.Success(subPlus)
                }
            },
            onFailure = {
                Log.d("SUB_", "Failure")
            },
        )
    }

    fun updateSelectedTier(index: Int) {
        _selectedTier.value = index
    }

    fun startProPurchase(
        context: Context
    ) {
        _loading.value = true

        val tier = proSubscriptions.value.data?.get(selectedTier.value)

        // The offer token comes from the first offer, which may be a trial offer, not the one used
        // for the displayed price. If there are no offers the token is "".
        tier?.let { sub ->
            val productDetailsParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(sub.productDetails)
                // to get an offer token, call ProductDetails.subscriptionOfferDetails()
                // for a list of offers that are available to the user
                .setOfferToken(
                    sub.productDetails.subscriptionOfferDetails?.first()?.offerToken ?: ""
                )
                .build()


            // Place the purchase flow
            val productDetailsParamsList = listOf(productDetailsParams)

            val billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .build()

            // Only one listener field is shared, so this replaces any earlier listener. It clears
            // itself after resetting loading.
            subscriptionUtils.cancelledListener = {
                _loading.value = false
                subscriptionUtils.cancelledListener = null
            }

            // The cast throws ClassCastException unless the caller passes an Activity (the app's
            // MainActivity), not another Context.
            subscriptionUtils
                .billingClient
                .launchBillingFlow(
                    context as Activity,
                    billingFlowParams
                )

        }

    }

    fun startPlusPurchase(
        context: Context
    ) {

        _loading.value = true

        // Mirrors startProPurchase but uses the single plus product.
        val plusSub = plusSubscription.value.data
        plusSub?.let { sub ->
            val productDetailsParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(sub.productDetails)
                // to get an offer token, call ProductDetails.subscriptionOfferDetails()
                // for a list of offers that are available to the user
                .setOfferToken(
                    sub.productDetails.subscriptionOfferDetails?.first()?.offerToken ?: ""
                )
                .build()


            // Place the purchase flow
            val productDetailsParamsList = listOf(productDetailsParams)

            val billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .build()

            subscriptionUtils
                .cancelledListener = {
                    _loading.value = false
                    subscriptionUtils.cancelledListener = null
                }

            // An OK result means the billing flow was launched. The purchase outcome itself is
            // delivered through the billing client's purchase listener.
            val responseCode = subscriptionUtils
                .billingClient
                .launchBillingFlow(
                    context as Activity,
                    billingFlowParams
                ).responseCode

            if (responseCode == BillingClient.BillingResponseCode.OK) {
                Log.d("SUB_", "Purchase Made")
            }

        }
    }

}

/**
 * Exact match on "pro1" to "pro10"; other ids, including "plus", give "Unknown".
 */
fun String.titleFromPlanId(): String {
    return when (this) {
        "pro1" -> "1 team member"
        "pro2" -> "2 team members"
        "pro3" -> "3 team members"
        "pro4" -> "4 team members"
        "pro5" -> "5 team members"
        "pro6" -> "6 team members"
        "pro7" -> "7 team members"
        "pro8" -> "8 team members"
        "pro9" -> "9 team members"
        "pro10" -> "10 team members"
        else -> "Unknown"
    }
}

/**
 * Turns a store product id into the status stored for the user. "plus" maps to GOOGLEPLUS, and any
 * unmatched id, including an empty one, yields CANCELED.
 */
fun String.fromGoogleProductCodeToSubscriptionStatus(): SubscriptionStatus {
    return when (this) {
        "pro1" -> SubscriptionStatus.GOOGLETIER1
        "pro2" -> SubscriptionStatus.GOOGLETIER2
        "pro3" -> SubscriptionStatus.GOOGLETIER3
        "pro4" -> SubscriptionStatus.GOOGLETIER4
        "pro5" -> SubscriptionStatus.GOOGLETIER5
        "pro6" -> SubscriptionStatus.GOOGLETIER6
        "pro7" -> SubscriptionStatus.GOOGLETIER7
        "pro8" -> SubscriptionStatus.GOOGLETIER8
        "pro9" -> SubscriptionStatus.GOOGLETIER9
        "pro10" -> SubscriptionStatus.GOOGLETIER10
        "plus" -> SubscriptionStatus.GOOGLEPLUS
        else -> SubscriptionStatus.CANCELED
    }
}
