/*
 * Shows the current company's subscription state and sends the user either to a purchase flow or
 * to subscription management. It also maps each SubscriptionStatus to flags, a label, an icon and
 * a team-size limit. The page reads the company from AppRepository's state flow and converts its
 * subscriptionStatus with toSubscriptionStatusEnum before passing it through the extension
 * functions below. Two remembered flags drive the flow: one replaces the whole page with the
 * RevenueCat CustomerCenter, the other overlays a PaywallDialog. Dismissing the paywall fetches
 * the company from FirestoreRepo and writes it back to the repository, which recomposes the page.
 */
package com.dorlebex.walkies.features.settings

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.material.icons.rounded.BrightnessLow
import androidx.compose.material.icons.rounded.Cancel
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.TopAppBarState
import androidx.compose.material3.rememberTopAppBarState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import co.touchlab.kermit.Logger
import com.dorlebex.model.firestore.Company
import com.dorlebex.model.firestore.SubscriptionStatus
import com.dorlebex.model.firestore.toSubscriptionStatusEnum
import com.dorlebex.ui.appbar.WalkiesAppBarAction
import com.dorlebex.ui.appbar.WalkiesSmallAppBar
import com.dorlebex.network.repo.FirestoreRepo
import com.dorlebex.ui.components.cards.FlatRoundedCard
import com.dorlebex.ui.components.iconcard.IconCard
import com.dorlebex.ui.space.SpaceH
import com.dorlebex.ui.theme.WalkiesTheme
import com.dorlebex.ui.theme.colors.NewWalkiesColors
import com.dorlebex.walkies.utils.AppRepository
import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.PurchasesError
import com.revenuecat.purchases.customercenter.CustomerCenterListener
import com.revenuecat.purchases.customercenter.CustomerCenterManagementOption
import com.revenuecat.purchases.ui.revenuecatui.PaywallDialog
import com.revenuecat.purchases.ui.revenuecatui.PaywallDialogOptions
import com.revenuecat.purchases.ui.revenuecatui.customercenter.CustomerCenter
import com.revenuecat.purchases.ui.revenuecatui.customercenter.CustomerCenterOptions
import kotlinx.coroutines.launch
import org.koin.compose.koinInject

/**
 * Both dependencies default to Koin injection, so callers normally pass nothing, while previews or
 * tests can hand in their own AppRepository and FirestoreRepo. The two flags live only in this
 * composition's remember, so leaving the screen resets them to false.
 */
@Composable
fun SubscriptionManagementPage(
    repository: AppRepository = koinInject(),
    firestoreRepo: FirestoreRepo = koinInject()
) {

    val context: Context = LocalContext.current
    // collectAsState subscribes to the repository's company flow, so any later updateCompany call
    // recomposes the page. While the flow holds null, a default Company() is used, and the card
    // shows whatever that default's subscriptionStatus converts to.
    val company = repository.company.collectAsState().value ?: Company()
    val scope = rememberCoroutineScope()
    val state: TopAppBarState = rememberTopAppBarState()
    // The Scaffold's nestedScroll modifier must use this same behaviour's connection for the app
    // bar to react to scrolling of the content.
    val scrollBehavior = TopAppBarDefaults.pinnedScrollBehavior(state)
    // A click only ever sets one flag. If both were true, the customer center would still win,
    // because its branch returns before the paywall is composed.
    var showCustomerCenter by remember { mutableStateOf(false) }
    var showPaywall by remember { mutableStateOf(false) }
    // Every customer-center callback here only logs. A restore or plan change does not refetch
    // the company, so the status card keeps the value already in the repository.
    if (showCustomerCenter) {
        // Drawn at full size in place of the page rather than as an overlay on top of it.
        CustomerCenter(
            modifier = Modifier.fillMaxSize(),
            options = CustomerCenterOptions.Builder().setListener(object : CustomerCenterListener {
                override fun onRestoreStarted() = Logger.e { "onRestoreStarted modal" }
                override fun onRestoreCompleted(customerInfo: CustomerInfo) {
                    Logger.e { "onRestoreCompleted modal" }
                    Logger.e { customerInfo.toString() }
                }
                override fun onRestoreFailed(error: PurchasesError) = Logger.e { "onRestoreFailed modal" }
                override fun onManagementOptionSelected(action: CustomerCenterManagementOption) =
                    Logger.e { "onManagementOptionSelected" }
            }).build(),
            onDismiss = {
                showCustomerCenter = false
                Logger.e { "onDismiss modal" }
            }
        )
        // Returning early skips the Scaffold entirely, so the app bar and cards are not composed
        // while the customer center is open. Dismissing it clears the flag, and the next
        // recomposition draws the page again.
        return
    }
    // The dialog is composed on top of the Scaffold below, not instead of it, so the page stays in
    // place behind it.
    if (showPaywall) {
        // The refetch runs on every dismissal, whether or not anything was bought. It runs in the
        // composition's scope, so it is cancelled if the page leaves the composition before
        // getCompany returns.
        PaywallDialog(PaywallDialogOptions.Builder().setDismissRequest {
            showPaywall = false
            // The company is read again, so a purchase made in the paywall shows at once.
            scope.launch { repository.updateCompany(firestoreRepo.getCompany().data) }
        }.build())
    }
    // Only the top padding from the Scaffold is applied to the column, and bottom insets are not.
    // If the repository holds no navController, the back arrow does nothing.
    Scaffold(modifier = Modifier.nestedScroll(scrollBehavior.nestedScrollConnection), topBar = {
        WalkiesSmallAppBar(
            title = "Subscription", containerColor = Color.White, navAction = WalkiesAppBarAction(
                icon = Icons.Rounded.ArrowBack,
                onClick = { repository.navController?.popBackStack() }
            ), actions = emptyList(), scrollBehavior = scrollBehavior
        )
    }, content = { innerPadding ->
        Column(
            modifier = Modifier.fillMaxSize().background(WalkiesTheme.colors.backgroundLight)
                .padding(top = innerPadding.calculateTopPadding()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // SpaceH adds the gap above the status card, and is used again below it to separate
            // the two cards.
            SpaceH()

            // Icon, colour and label all come from the same converted status. For example,
            // GOOGLETIER3 gives the BrightnessLow icon in the secondary colour with "Pro - 3 team
            // members", and CANCELED gives the Cancel icon in the danger colour with "Cancelled".
            FlatRoundedCard(modifier = Modifier.padding(horizontal = WalkiesTheme.dimens.large)) {
                IconCard(
                    vector = company.subscriptionStatus.toSubscriptionStatusEnum()
                        .getIcon().first,
                    title = company.subscriptionStatus.toSubscriptionStatusEnum().getText(),
                    iconColor = company.subscriptionStatus.toSubscriptionStatusEnum()
                        .getIcon().second
                )
            }

            SpaceH()

            // isSubscribed splits statuses along the same line as getIcon. So a status shown with
            // the BrightnessLow icon always gets the manage card, and one shown with Cancel always
            // gets the subscribe card.
            if (company.subscriptionStatus.toSubscriptionStatusEnum().isSubscribed()) {

                FlatRoundedCard(modifier = Modifier.padding(horizontal = WalkiesTheme.dimens.large)) {
                    IconCard(
                        title = "Manage subscription",
                        onClick = { showCustomerCenter = true }
                    )
                }
            } else {

                // The subscribe card uses a fixed 16.dp inset and the secondary background with
                // white title text, while the other cards take their inset from the theme's large
                // dimension.
                FlatRoundedCard(
                    modifier = Modifier.padding(horizontal = 16.dp),
                    color = WalkiesTheme.colors.secondary
                ) {
                    IconCard(
                        title = "Subscribe",
                        titleColor = Color.White,
                        onClick = { showPaywall = true }
                    )
                }
            }
        }
    })

}

/**
 * True for the pro set of isPro plus GOOGLEPLUS, LEGACY_PLUS and TRIALING. This and the other
 * whens up to maxTeamMembers list every constant without an else branch, so adding a
 * SubscriptionStatus value fails compilation until each mapping handles it.
 */
fun SubscriptionStatus.isSubscribed() = when (this) {
    SubscriptionStatus.ACTIVE, SubscriptionStatus.GOOGLETIER1, SubscriptionStatus.GOOGLETIER2, SubscriptionStatus.GOOGLETIER3, SubscriptionStatus.GOOGLETIER4, SubscriptionStatus.GOOGLETIER5, SubscriptionStatus.GOOGLETIER6, SubscriptionStatus.GOOGLETIER7, SubscriptionStatus.GOOGLETIER8, SubscriptionStatus.GOOGLETIER9, SubscriptionStatus.GOOGLETIER10, SubscriptionStatus.LEGACY_PRO, SubscriptionStatus.GOOGLEPLUS, SubscriptionStatus.APPLETIER1, SubscriptionStatus.APPLETIER2, SubscriptionStatus.APPLETIER3, SubscriptionStatus.APPLETIER4, SubscriptionStatus.APPLETIER5, SubscriptionStatus.APPLETIER6, SubscriptionStatus.APPLETIER7, SubscriptionStatus.APPLETIER8, SubscriptionStatus.APPLETIER9, SubscriptionStatus.APPLETIER10, SubscriptionStatus.TRIALING, SubscriptionStatus.LEGACY_PLUS -> true
    SubscriptionStatus.PAST_DUE, SubscriptionStatus.CANCELED, SubscriptionStatus.UNPAID, SubscriptionStatus.Expired, SubscriptionStatus.INCOMPLETE, SubscriptionStatus.INCOMPLETE_EXPIRED, SubscriptionStatus.INACTIVE -> false
}

/**
 * Pro means ACTIVE, LEGACY_PRO or any numbered Apple or Google tier. TRIALING is subscribed but
 * neither pro nor plus, so a trial passes isSubscribed while failing both isPro and isPlus.
 */
fun SubscriptionStatus.isPro() = when (this) {
    SubscriptionStatus.ACTIVE, SubscriptionStatus.GOOGLETIER1, SubscriptionStatus.GOOGLETIER2, SubscriptionStatus.GOOGLETIER3, SubscriptionStatus.GOOGLETIER4, SubscriptionStatus.GOOGLETIER5, SubscriptionStatus.GOOGLETIER6, SubscriptionStatus.GOOGLETIER7, SubscriptionStatus.GOOGLETIER8, SubscriptionStatus.GOOGLETIER9, SubscriptionStatus.GOOGLETIER10, SubscriptionStatus.LEGACY_PRO, SubscriptionStatus.APPLETIER1, SubscriptionStatus.APPLETIER2, SubscriptionStatus.APPLETIER3, SubscriptionStatus.APPLETIER4, SubscriptionStatus.APPLETIER5, SubscriptionStatus.APPLETIER6, SubscriptionStatus.APPLETIER7, SubscriptionStatus.APPLETIER8, SubscriptionStatus.APPLETIER9, SubscriptionStatus.APPLETIER10 -> true
    SubscriptionStatus.PAST_DUE, SubscriptionStatus.CANCELED, SubscriptionStatus.UNPAID, SubscriptionStatus.Expired, SubscriptionStatus.INCOMPLETE, SubscriptionStatus.INCOMPLETE_EXPIRED, SubscriptionStatus.INACTIVE, SubscriptionStatus.GOOGLEPLUS, SubscriptionStatus.TRIALING, SubscriptionStatus.LEGACY_PLUS -> false
}

/**
 * Only these two statuses count as plus. The true sets of isPlus and isPro share no member, so no
 * status is both.
 */
fun SubscriptionStatus.isPlus() = when (this) {
    SubscriptionStatus.GOOGLEPLUS, SubscriptionStatus.LEGACY_PLUS -> true
    SubscriptionStatus.PAST_DUE, SubscriptionStatus.CANCELED, SubscriptionStatus.UNPAID, SubscriptionStatus.Expired, SubscriptionStatus.INCOMPLETE, SubscriptionStatus.INCOMPLETE_EXPIRED, SubscriptionStatus.INACTIVE, SubscriptionStatus.ACTIVE, SubscriptionStatus.GOOGLETIER1, SubscriptionStatus.GOOGLETIER2, SubscriptionStatus.GOOGLETIER3, SubscriptionStatus.GOOGLETIER4, SubscriptionStatus.GOOGLETIER5, SubscriptionStatus.GOOGLETIER6, SubscriptionStatus.GOOGLETIER7, SubscriptionStatus.GOOGLETIER8, SubscriptionStatus.GOOGLETIER9, SubscriptionStatus.GOOGLETIER10, SubscriptionStatus.LEGACY_PRO, SubscriptionStatus.APPLETIER1, SubscriptionStatus.APPLETIER2, SubscriptionStatus.APPLETIER3, SubscriptionStatus.APPLETIER4, SubscriptionStatus.APPLETIER5, SubscriptionStatus.APPLETIER6, SubscriptionStatus.APPLETIER7, SubscriptionStatus.APPLETIER8, SubscriptionStatus.APPLETIER9, SubscriptionStatus.APPLETIER10, SubscriptionStatus.TRIALING -> false
}

/**
 * Every status that passes isSubscribed maps to BrightnessLow with the secondary colour, and every
 * other one maps to Cancel with the danger colour. A new NewWalkiesColors instance is built on
 * each call rather than read from WalkiesTheme.
 */
fun SubscriptionStatus.getIcon(): Pair<ImageVector, Color> = when (this) {
    SubscriptionStatus.ACTIVE, SubscriptionStatus.GOOGLETIER1, SubscriptionStatus.GOOGLETIER2, SubscriptionStatus.GOOGLETIER3, SubscriptionStatus.GOOGLETIER4, SubscriptionStatus.GOOGLETIER5, SubscriptionStatus.GOOGLETIER6, SubscriptionStatus.GOOGLETIER7, SubscriptionStatus.GOOGLETIER8, SubscriptionStatus.GOOGLETIER9, SubscriptionStatus.GOOGLETIER10, SubscriptionStatus.LEGACY_PRO, SubscriptionStatus.GOOGLEPLUS, SubscriptionStatus.APPLETIER1, SubscriptionStatus.APPLETIER2, SubscriptionStatus.APPLETIER3, SubscriptionStatus.APPLETIER4, SubscriptionStatus.APPLETIER5, SubscriptionStatus.APPLETIER6, SubscriptionStatus.APPLETIER7, SubscriptionStatus.APPLETIER8, SubscriptionStatus.APPLETIER9, SubscriptionStatus.APPLETIER10, SubscriptionStatus.TRIALING, SubscriptionStatus.LEGACY_PLUS -> Pair(
        Icons.Rounded.BrightnessLow,
        NewWalkiesColors().secondary
    )

    SubscriptionStatus.PAST_DUE, SubscriptionStatus.CANCELED, SubscriptionStatus.UNPAID, SubscriptionStatus.Expired, SubscriptionStatus.INCOMPLETE, SubscriptionStatus.INCOMPLETE_EXPIRED, SubscriptionStatus.INACTIVE -> Pair(
        Icons.Rounded.Cancel,
        NewWalkiesColors().danger
    )
}

/**
 * Apple and Google tiers with the same number share one label, so the text alone does not show the
 * store. Tier 1 uses the singular "member", and LEGACY_PLUS and GOOGLEPLUS both read "Plus".
 */
fun SubscriptionStatus.getText() = when (this) {
    SubscriptionStatus.ACTIVE -> "Active"
    SubscriptionStatus.TRIALING -> "Trialing"
    SubscriptionStatus.LEGACY_PLUS -> "Plus"
    SubscriptionStatus.APPLETIER10, SubscriptionStatus.GOOGLETIER10 -> "Pro - 10 team members"
    SubscriptionStatus.APPLETIER9, SubscriptionStatus.GOOGLETIER9 -> "Pro - 9 team members"
    SubscriptionStatus.APPLETIER8, SubscriptionStatus.GOOGLETIER8 -> "Pro - 8 team members"
    SubscriptionStatus.APPLETIER7, SubscriptionStatus.GOOGLETIER7 -> "Pro - 7 team members"
    SubscriptionStatus.APPLETIER6, SubscriptionStatus.GOOGLETIER6 -> "Pro - 6 team members"
    SubscriptionStatus.APPLETIER5, SubscriptionStatus.GOOGLETIER5 -> "Pro - 5 team members"
    SubscriptionStatus.APPLETIER4, SubscriptionStatus.GOOGLETIER4 -> "Pro - 4 team members"
    SubscriptionStatus.APPLETIER3, SubscriptionStatus.GOOGLETIER3 -> "Pro - 3 team members"
    SubscriptionStatus.APPLETIER2, SubscriptionStatus.GOOGLETIER2 -> "Pro - 2 team members"
    SubscriptionStatus.APPLETIER1, SubscriptionStatus.GOOGLETIER1 -> "Pro - 1 team member"
    SubscriptionStatus.LEGACY_PRO -> "Pro"
    SubscriptionStatus.GOOGLEPLUS -> "Plus"
    SubscriptionStatus.PAST_DUE -> "Past due"
    SubscriptionStatus.CANCELED -> "Cancelled"
    SubscriptionStatus.UNPAID -> "Unpaid"
    SubscriptionStatus.Expired -> "Expired"
    SubscriptionStatus.INCOMPLETE -> "Incomplete"
    SubscriptionStatus.INCOMPLETE_EXPIRED -> "Incomplete Expired"
    SubscriptionStatus.INACTIVE -> "Inactive"
}

/**
 * Each numbered tier maps to its own number, so APPLETIER7 and GOOGLETIER7 both give 7.
 */
fun SubscriptionStatus.maxTeamMembers(): Int {
    return when (this) {
        // ACTIVE is the only status that returns a negative value. A caller comparing a team size
        // against this result must treat -1 separately from the 0 to 10 range the other statuses
        // use.
        SubscriptionStatus.ACTIVE -> -1
        SubscriptionStatus.TRIALING -> 0
        SubscriptionStatus.LEGACY_PLUS -> 0
        SubscriptionStatus.APPLETIER10, SubscriptionStatus.GOOGLETIER10 -> 10
        SubscriptionStatus.APPLETIER9, SubscriptionStatus.GOOGLETIER9 -> 9
        SubscriptionStatus.APPLETIER8, SubscriptionStatus.GOOGLETIER8 -> 8
        SubscriptionStatus.APPLETIER7, SubscriptionStatus.GOOGLETIER7 -> 7
        SubscriptionStatus.APPLETIER6, SubscriptionStatus.GOOGLETIER6 -> 6
        SubscriptionStatus.APPLETIER5, SubscriptionStatus.GOOGLETIER5 -> 5
        SubscriptionStatus.APPLETIER4, SubscriptionStatus.GOOGLETIER4 -> 4
        SubscriptionStatus.APPLETIER3, SubscriptionStatus.GOOGLETIER3 -> 3
        SubscriptionStatus.APPLETIER2, SubscriptionStatus.GOOGLETIER2 -> 2
        SubscriptionStatus.APPLETIER1, SubscriptionStatus.GOOGLETIER1 -> 1

        // LEGACY_PRO passes isPro yet returns 0 here, the same value as the plus statuses and
        // every status that fails isSubscribed.
        SubscriptionStatus.LEGACY_PRO, SubscriptionStatus.GOOGLEPLUS, SubscriptionStatus.PAST_DUE, SubscriptionStatus.CANCELED, SubscriptionStatus.UNPAID, SubscriptionStatus.Expired, SubscriptionStatus.INCOMPLETE, SubscriptionStatus.INCOMPLETE_EXPIRED, SubscriptionStatus.INACTIVE -> 0
    }
}


/**
 * True for the ten Google tiers and GOOGLEPLUS. Because of the else branch, a new Google status
 * added to the enum compiles and returns false until it is listed here.
 */
fun SubscriptionStatus.isGoogleTier() = when (this) {
    SubscriptionStatus.GOOGLETIER1, SubscriptionStatus.GOOGLETIER2, SubscriptionStatus.GOOGLETIER3, SubscriptionStatus.GOOGLETIER4, SubscriptionStatus.GOOGLETIER5, SubscriptionStatus.GOOGLETIER6, SubscriptionStatus.GOOGLETIER7, SubscriptionStatus.GOOGLETIER8, SubscriptionStatus.GOOGLETIER9, SubscriptionStatus.GOOGLETIER10, SubscriptionStatus.GOOGLEPLUS -> true
    else -> false
}

// Selects statuses by their declaration position in SubscriptionStatus
fun SubscriptionStatus.isAppleOrStripe() = when (ordinal) {
    in 11..20, 1, 2, 9 -> true
    else -> false
}
