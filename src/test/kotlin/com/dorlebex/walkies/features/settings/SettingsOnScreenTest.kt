/*
 * Drives the signed-in app through its settings screens by tapping and typing on visible labels,
 * and checks the route after each move. The single run changes the user's name and finds it on the
 * team page. It then passes a Plus purchase straight to the billing callback and checks the
 * company record. Last, it edits a service price field. The repo and SubscriptionUtils are taken
 * from Koin's global context, where the started app registered them.
 */
package com.dorlebex.walkies.features.settings

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.dorlebex.model.firestore.SubscriptionStatus
import com.dorlebex.model.firestore.toSubscriptionStatusEnum
import com.dorlebex.network.repo.FirestoreRepo
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.dorlebex.walkies.frames
import com.dorlebex.walkies.onScreen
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
    fun aNameChangedInYourInformationShowsOnTheTeamPageWhereAPlusPurchaseIsRecordedOnTheCompanyAndAServicePriceKeepsItsAmount() {
        val activity = startSignedIn().get()
        activity.appRepository.navController!!.navigate("settings")
        // Lets the composition draw the new destination before the first tap.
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
        // The purchase is built from its JSON with an empty signature, since no store signs it
        // here.
        val plus = Purchase("""{"orderId":"GPA.1","productIds":["plus"],"purchaseState":1,"purchaseToken":"t1","acknowledged":false}""", "")
        GlobalContext.get().get<SubscriptionUtils>()
            .onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(), mutableListOf(plus))
        // Waits until handling the purchase has led to the Plus success screen.
        waitForRoute(activity, "success_plus")
        assertEquals("success_plus", route(activity))
        val company = runBlocking { GlobalContext.get().get<FirestoreRepo>().getCompany() }.data!!
        assertEquals(SubscriptionStatus.GOOGLEPLUS, company.subscriptionStatus.toSubscriptionStatusEnum())

        // A price of 1,200 keeps its amount when its field is left, entered and left again.
        activity.appRepository.navController!!.navigate("settings")
        frames(60)
        tap("Company")
        tap("Services")
        tap("Add Service")
        // Finds the editable node whose texts include the label, which is how a text field's label
        // shows in its semantics.
        fun field(label: String) = onScreen().first { node ->
            node.config.getOrNull(SemanticsActions.SetText) != null && node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == label }
        }
        // Runs the field's RequestFocus action, then gives it five frames to take focus.
        fun focus(label: String) = field(label).config[SemanticsActions.RequestFocus].action!!().also { frames(5) }
        focus("Price")
        type("Price", "1200")
        listOf("Name", "Price", "Name").forEach { focus(it) }
        // As the field draws "1,200.00": its symbol in front, its grouping left out
        assertEquals("\$1200.00", field("Price").config[SemanticsProperties.EditableText].text)
    }
}
