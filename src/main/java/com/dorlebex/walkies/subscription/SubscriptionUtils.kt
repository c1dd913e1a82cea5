/*
 * Wraps Google Play Billing for subscriptions and also answers per-tier quota questions for photos
 * and videos. Construction starts the billing connection, and a finished setup triggers the
 * product query that fills the cached details read by getSubscriptions. New purchases arrive in
 * onPurchasesUpdated, go through handlePurchase (acknowledge, then a Firestore status write), and
 * lead to a success screen on the main thread. checkSubscriptionStatus compares the company status
 * stored in Firestore with Play's current subscriptions, polling once a second while the client is
 * still connecting.
 */
package com.dorlebex.walkies.subscription

import android.content.Context
import android.util.Log
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.acknowledgePurchase
import com.google.firebase.Timestamp
import com.dorlebex.model.PetSittingUpdateType
import com.dorlebex.model.activity.PetsActivity
import com.dorlebex.model.activity.WalkiesActivity
import com.dorlebex.model.firestore.Company
import com.dorlebex.model.firestore.SubscriptionStatus
import com.dorlebex.model.firestore.TeamMember
import com.dorlebex.model.firestore.TeamMemberRole
import com.dorlebex.model.firestore.stringify
import com.dorlebex.model.firestore.toSubscriptionStatusEnum
import com.dorlebex.network.NetworkResponse
import com.dorlebex.network.repo.FirestoreRepo
import com.dorlebex.network.repo.endOfTheDay
import com.dorlebex.network.repo.startOfTheDay
import com.dorlebex.walkies.features.settings.isAppleOrStripe
import com.dorlebex.walkies.features.settings.isGoogleTier
import com.dorlebex.walkies.features.settings.isPlus
import com.dorlebex.walkies.features.settings.isPro
import com.dorlebex.walkies.features.settings.isSubscribed
import com.dorlebex.walkies.features.subscription.vm.fromGoogleProductCodeToSubscriptionStatus
import com.dorlebex.walkies.utils.AppRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SubscriptionUtils(
    context: Context,
    private val scope: CoroutineScope,
    private val firestoreRepo: FirestoreRepo,
    private val appRepository: AppRepository,
    private val billingClientProvider: BillingClientProvider = BillingClientProvider(),
) : BillingClientStateListener, PurchasesUpdatedListener {

    /**
     * Built with this instance as the PurchasesUpdatedListener, so purchase results from the
     * client come back to onPurchasesUpdated.
     */
    val billingClient: BillingClient =
        billingClientProvider.getBillingClient(context, this)

    /**
     * Null until the product query callback runs. After that it holds the pro products found, in
     * pro1..pro10 order, and any ids that are missing are dropped.
     */
    private var proProductDetails: List<ProductDetails>? = null
    private var plusProductDetails: ProductDetails? = null
    /**
     * Invoked for every non-OK purchase result, which covers errors as well as user cancellation.
     */
    var cancelledListener: (() -> Unit)? = null

    init {
        // The setup result arrives asynchronously in onBillingSetupFinished, so right after
        // construction no product details are loaded yet.
        billingClient.startConnection(this@SubscriptionUtils)
    }

    /**
     * Calls onFailure until both caches are set. An empty pro list is still non-null, so onSuccess
     * can receive no pro products if only "plus" was found.
     */
    fun getSubscriptions(onSuccess: (List<ProductDetails>, ProductDetails) -> Unit, onFailure: () -> Unit) {
        val pro = proProductDetails
        val plus = plusProductDetails

        if (pro != null && plus != null) {
            onSuccess(pro, plus)
        } else {
            onFailure()
        }
    }

    /**
     * Acts only on purchases that are PURCHASED and not yet acknowledged. Pending or already
     * acknowledged purchases cause no acknowledge call and no Firestore write here.
     */
    private suspend fun handlePurchase(purchase: Purchase) {
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged) {
                val acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.purchaseToken)

                withContext(Dispatchers.IO) {
                    // The status writes below run in the same IO block, after this acknowledge
                    // call returns.
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams.build())
                    purchase.products.forEach { product ->
                        Log.d("IAP_", "updateSubscriptionStatus 2 ${product}")

                        // Each product id in the purchase is mapped to a status and written
                        // separately, so with several products the last write is the one that
                        // remains.
                        firestoreRepo.updateSubscriptionStatus(product.fromGoogleProductCodeToSubscriptionStatus(), purchase.orderId)
                    }
                }
            }
        }
    }

    fun checkSubscriptionStatus() {
        // While the connection is being set up, the check re-schedules itself every second with no
        // retry limit.
        if (billingClient.connectionState == BillingClient.ConnectionState.CONNECTING) {
            scope.launch {
                delay(1000L)
                checkSubscriptionStatus()
            }
            return
        } else if (billingClient.connectionState == BillingClient.ConnectionState.CONNECTED) {
            val queryParams =
                QueryPurchasesParams
                    .newBuilder()
                    .setProductType(BillingClient.ProductType.SUBS)
            // Returns the subscriptions Play currently holds for this user.
            billingClient.queryPurchasesAsync(queryParams.build()) { billingResult, purchases ->
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases.isEmpty()) {
                    scope.launch {
                        firestoreRepo.getTeamMembers().let { response ->
                            // Check if user is an admin if they are not we don't need to check this
                            @Suppress("UNCHECKED_CAST")
                            val members = (response as? NetworkResponse.Success<*>)?.data as? List<TeamMember>
                            // The caller's role is looked up by matching firebaseUserId in the
                            // team list. A failed fetch gives null members and a null role, which
                            // skips the downgrade.
                            val adminMemberRole = members?.find { it.id == firestoreRepo.firebaseUserId }?.role
                            if (adminMemberRole == TeamMemberRole.admin.stringify()) {
                                firestoreRepo.getCompany().let { response ->
                                    val company = (response as? NetworkResponse.Success<*>)?.data as? Company
                                    if (company != null && company.subscriptionStatus.toSubscriptionStatusEnum().isGoogleTier()) {
                                        Log.d("IAP_", "updateSubscriptionStatus 1")
                                        // The order id is null because no purchase backs this
                                        // status.
                                        firestoreRepo.updateSubscriptionStatus(SubscriptionStatus.INACTIVE, null)
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // Also reached when the response code is not OK. In that case the purchase
                    // list can be empty, which the isNotEmpty check below guards against.
                    scope.launch {
                        firestoreRepo.getCompany().let { response ->
                            val company = (response as? NetworkResponse.Success<*>)?.data as? Company
                            if (company != null && purchases.isNotEmpty()) {
                                // Apple or Stripe statuses are kept. Otherwise the status comes
                                // from the first product of the first purchase only.
                                if (!company.subscriptionStatus.toSubscriptionStatusEnum().isAppleOrStripe()) {
                                    Log.d("IAP_", "updateSubscriptionStatus 3")

                                    firestoreRepo.updateSubscriptionStatus(
                                        purchases.first().products.first().fromGoogleProductCodeToSubscriptionStatus(),
                                        purchases.first().orderId
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }else{
            // DISCONNECTED or CLOSED states are only logged, and no reconnect is attempted here.
            Log.d("SUB_", billingClient.connectionState.toString())
        }
    }

    /**
     * Subscribers get a fixed 5, whatever the existing count. Others get 2 minus the images
     * already attached, floored at zero: with 3 images, 2 - 3 = -1, which becomes 0.
     */
    fun canAddPhotos(activity: WalkiesActivity, subscriptionStatus: SubscriptionStatus) =
        when {
            subscriptionStatus.isSubscribed() -> {
                5
            }

            else -> {
                2.minus(activity.walkImages.size).coerceAtLeast(0)
            }
        }

    /**
     * A null activity allows no photos. The free allowance counts picture updates across the whole
     * activity, not per day.
     */
    fun canAddPhotos(activity: PetsActivity?, subscriptionStatus: SubscriptionStatus) =
        when {
            activity == null -> {
                0
            }

            subscriptionStatus.isSubscribed() -> {
                5
            }

            else -> {
                val lol =
                    activity.updates
                        .filter { it.type == PetSittingUpdateType.picture.stringValue }
                2.minus(lol.size).coerceAtLeast(0)
            }
        }

    /**
     * Limits depend on how many videos the walk already has: Pro allows an upload while fewer than
     * 6 exist, Plus while fewer than 2. For example, Plus with 2 videos gives
     * ERROR_OVER_LIMIT_PLUS.
     */
    fun canAddVideo(
        activity: WalkiesActivity,
        subscriptionStatus: SubscriptionStatus,
    ): VideoUploadStatus =
        when {
            subscriptionStatus.isSubscribed() -> {
                if (subscriptionStatus.isPro()) {
                    when {
                        activity.walkVideos.size < 6 -> {
                            VideoUploadStatus.OK
                        }

                        else -> {
                            VideoUploadStatus.ERROR_OVER_LIMIT_PRO
                        }
                    }
                } else if (subscriptionStatus.isPlus()) {
                    when {
                        activity.walkVideos.size < 2 -> {
                            VideoUploadStatus.OK
                        }

                        else -> {
                            VideoUploadStatus.ERROR_OVER_LIMIT_PLUS
                        }
                    }
                } else {
                    // A subscribed status that is neither Pro nor Plus gets ERROR_UNKNOWN.
                    VideoUploadStatus.ERROR_UNKNOWN
                }
            }

            else -> {
                VideoUploadStatus.ERROR_NOT_SUBBED
            }
        }

    /**
     * Unlike the walk version, only video updates posted on the day of now count toward the limit,
     * so the quota resets daily.
     */
    fun canAddVideo(
        activity: PetsActivity,
        subscriptionStatus: SubscriptionStatus,
        now: Timestamp = Timestamp.now(),
    ): VideoUploadStatus {
        when {
            subscriptionStatus.isSubscribed() -> {
                val startDate = now.startOfTheDay().toDate().time
                val endDate = now.endOfTheDay().toDate().time
                val count =
                    activity.updates
                        .filter {
                            // Both day bounds are exclusive, so a video stamped exactly at the
                            // start or end bound is not counted. For example, Plus with one video
                            // earlier today gives a count of 1, which is OK; after a second video
                            // the count is 2, which is over the limit.
                            it.type == PetSittingUpdateType.video.stringValue &&
                                it.time.toDate().time.let { t -> t > startDate && t < endDate }
                        }.size
                return when {
                    // Plus is tested before Pro here, so for a status that satisfies both, the
                    // first match decides the limit.
                    subscriptionStatus.isPlus() -> {
                        if (count < 2) VideoUploadStatus.OK else VideoUploadStatus.ERROR_OVER_LIMIT_PLUS
                    }

                    subscriptionStatus.isPro() -> {
                        if (count < 6) VideoUploadStatus.OK else VideoUploadStatus.ERROR_OVER_LIMIT_PRO
                    }

                    else -> {
                        VideoUploadStatus.ERROR_UNKNOWN
                    }
                }
            }

            else -> {
                return VideoUploadStatus.ERROR_NOT_SUBBED
            }
        }
    }

    /**
     * Photos from the library, added after an activity, are for subscribers. The stored company is
     * read first, since the one held in memory may not have been loaded.
     */
    suspend fun canUploadMorePhotos(company: Company?): Boolean =
        ((firestoreRepo.getCompany().data ?: company)?.subscriptionStatus ?: "")
            .toSubscriptionStatusEnum().isSubscribed()

    /**
     * Requests every id in SubscriptionConstants.allSubscriptionProductIds as a subscription
     * product.
     */
    private fun populateSubscriptions() {
        val queryProductDetailsParams =
            QueryProductDetailsParams.newBuilder().apply {
                // enter in getAllSubscriptionProductIds in SubscriptionConstants.kt
                setProductList(
                    SubscriptionConstants.allSubscriptionProductIds.map { productId ->
                        QueryProductDetailsParams.Product
                            .newBuilder()
                            .setProductId(productId)
                            .setProductType(BillingClient.ProductType.SUBS)
                            .build()
                    },
                )
            }.build()

        // The callback assigns both caches whatever billingResult reports. After an empty result,
        // the pro list is empty and plus is null.
        billingClient.queryProductDetailsAsync(queryProductDetailsParams) { billingResult, productDetailsList ->
            proProductDetails =
                listOf(
                    productDetailsList.find { it.productId == "pro1" },
                    productDetailsList.find { it.productId == "pro2" },
                    productDetailsList.find { it.productId == "pro3" },
                    productDetailsList.find { it.productId == "pro4" },
                    productDetailsList.find { it.productId == "pro5" },
                    productDetailsList.find { it.productId == "pro6" },
                    productDetailsList.find { it.productId == "pro7" },
                    productDetailsList.find { it.productId == "pro8" },
                    productDetailsList.find { it.productId == "pro9" },
                    productDetailsList.find { it.productId == "pro10" },
                ).filterNotNull()
            // Stays null when no "plus" product is returned, and then getSubscriptions keeps
            // calling onFailure.
            plusProductDetails =
                productDetailsList.find { it.productId == "plus" }
        }
    }

    /**
     * The product query runs after every setup result, including failed ones.
     */
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        populateSubscriptions()
    }

    /**
     * Nothing reconnects here, so after a disconnect checkSubscriptionStatus only logs the state.
     */
    override fun onBillingServiceDisconnected() {
    }

    override fun onPurchasesUpdated(
        billingResult: BillingResult,
        purchases: MutableList<Purchase>?,
    ) {
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                purchases?.forEach {
                    // Each purchase gets its own coroutine, and navigation waits until
                    // handlePurchase has finished writing to Firestore.
                    scope.launch {
                        handlePurchase(it)
                        withContext(Dispatchers.Main) {
                            // Pending purchases skip navigation because of this check.
                            if (it.purchaseState == Purchase.PurchaseState.PURCHASED) {
                                // A first product of "plus" leads to success_plus, and any other
                                // id leads to success_pro. popUpTo with inclusive removes the
                                // subscription screen, so back does not return to it. If
                                // navController is null, nothing happens.
                                appRepository.navController?.navigate(
                                    if (it.products.first() == "plus") "success_plus" else "success_pro"
                                ) {
                                    popUpTo("subscription") {
                                        inclusive = true
                                    }
                                }
                            }
                        }
                    }
                }
            }

            else -> {
                // Any other response code is passed to the listener, if one is set.
                cancelledListener?.invoke()
            }
        }
    }
}
