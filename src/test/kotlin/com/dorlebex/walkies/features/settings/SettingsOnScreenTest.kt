package com.dorlebex.walkies.features.settings

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.dorlebex.model.firestore.SubscriptionStatus
import com.dorlebex.model.firestore.toSubscriptionStatusEnum
import com.dorlebex.network.repo.FirestoreRepo
import com.dorlebex.walkies.frames
import com.dorlebex.walkies.route
import com.dorlebex.walkies.startSignedIn
import com.dorlebex.walkies.tap
import com.dorlebex.walkies.texts
import com.dorlebex.walkies.type
import com.dorlebex.walkies.subscription.SubscriptionUtils
import com.dorlebex.walkies.waitForRoute
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

/** Settings as a user goes through them on the app's screens. */
@RunWith(RobolectricTestRunner::class)
class SettingsOnScreenTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun aNameChangedInYourInformationShowsOnTheTeamPageWhereAPlusPurchaseIsRecordedOnTheCompany() {
        val activity = startSignedIn().get()
        activity.appRepository.navController!!.navigate("settings")
        frames(60)
        tap("Personal")
        tap("Your information")
        type("Name", "Ann Smith")
        tap("Done")
        assertEquals("settings", route(activity))
        tap("Company")
        tap("Team")
        assertEquals("teamMembers", route(activity))
        assertTrue(texts().contains("Ann Smith"))

        // A Plus purchase, handed in as Play Billing would after it, is recorded on the company.
        tap("Upgrade Subscription")
        assertEquals("subscription", route(activity))
        val plus = Purchase("""{"orderId":"GPA.1","productIds":["plus"],"purchaseState":1,"purchaseToken":"t1","acknowledged":false}""", "")
        GlobalContext.get().get<SubscriptionUtils>()
            .onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(), mutableListOf(plus))
        waitForRoute(activity, "success_plus")
        assertEquals("success_plus", route(activity))
        val company = runBlocking { GlobalContext.get().get<FirestoreRepo>().getCompany() }.data!!
        assertEquals(SubscriptionStatus.GOOGLEPLUS, company.subscriptionStatus.toSubscriptionStatusEnum())
    }
}
