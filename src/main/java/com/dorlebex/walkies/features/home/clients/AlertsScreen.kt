/*
 * Shows and edits a customer's alert preferences for two owners. AlertsScreen collects the
 * customer from the view model and shows a loading screen until one arrives, then a two-page pager
 * with one page per owner. Each page hands one owner's preferences to AlertsOwnerContent and
 * writes changes back through model.updateCustomer as a copied Customer. The app bar's tab bar
 * shares the pager state and coroutine scope, so tab taps animate the pager.
 * CustomerPreferenceSwitchCard draws a card of labelled switches.
 */
package com.dorlebex.walkies.features.home.clients

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberTopAppBarState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.unit.dp
import com.dorlebex.model.firestore.CommunicationsPreferences
import com.dorlebex.model.firestore.Customer
import com.dorlebex.model.ui.tabs.OwnerTabs
import com.dorlebex.ui.WalkiesTabBar
import com.dorlebex.ui.appbar.WalkiesAppBarAction
import com.dorlebex.ui.appbar.WalkiesSmallAppBar
import com.dorlebex.ui.components.cards.FlatRoundedCard
import com.dorlebex.ui.components.switch_.WalkiesSwitch
import com.dorlebex.ui.loading.FullscreenLoading
import com.dorlebex.ui.theme.WalkiesTheme
import com.dorlebex.walkies.features.home.clients.vm.AlertScreenViewModel
import com.dorlebex.walkies.utils.AppRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject
import org.koin.core.parameter.parametersOf

/**
 * The id reaches the view model's constructor through Koin parameters, and the repository supplies
 * the navigation controller used by the back action.
 */
@Composable
fun AlertsScreen(
    id: String,
    repository: AppRepository = koinInject(),
    model: AlertScreenViewModel = koinViewModel(parameters = { parametersOf(id) })
) {

    // A null customer means nothing has loaded yet, which selects the loading branch below.
    val customer: Customer? by model.customerState.collectAsState()
    // Two pages match the two owner tabs and the two branches in AlertsScreenPage.
    val pagerState = rememberPagerState(pageCount = { 2 })
    // The scope is bound to this composition, so a tab's scroll animation is cancelled if the
    // screen leaves composition.
    val scope = rememberCoroutineScope()

    // The Scaffold's nestedScroll connection lets the pinned app bar react to scrolling in the
    // pager.
    val scrollBehavior = TopAppBarDefaults.pinnedScrollBehavior(rememberTopAppBarState())

    Scaffold(
        modifier = Modifier.nestedScroll(scrollBehavior.nestedScrollConnection),
        topBar = {
            WalkiesSmallAppBar(
                title = "Client Alerts",
                containerColor = Color.White,
                content = { AlertsTabBar(pagerState, scope) },
                navAction = WalkiesAppBarAction(Icons.Rounded.ArrowBack, onClick = { repository.navController?.popBackStack() }),
                actions = emptyList(),
                scrollBehavior = scrollBehavior
            )
        }
    ) {
        // Binding to a local gives a value that smart-casts to non-null, which the delegated
        // property cannot.
        when (val user = customer) {
            null -> {
                FullscreenLoading(WalkiesTheme.colors.backgroundLight)
            }
            else -> {
                // Only the top inner padding is applied, which keeps the pager below the app bar.
                HorizontalPager(
                    state = pagerState,
                    modifier = Modifier
                        .padding(top = it.calculateTopPadding())
                        .fillMaxSize()
                        .background(WalkiesTheme.colors.backgroundLight)
                ) { page ->
                    AlertsScreenPage(page = page, customer = user, model = model)
                }
            }
        }
    }
}

/**
 * Page 0 edits Owner 1's alerts and page 1 Owner 2's; an owner without preferences starts from the
 * defaults.
 */
@Composable
fun AlertsScreenPage(page: Int, customer: Customer, model: AlertScreenViewModel) {
    // Any page other than 0 falls to the secondary preferences.
    if (page == 0) {
        AlertsOwnerContent(customer.communicationPreferences ?: CommunicationsPreferences()) {
            // The whole customer is copied with only this field replaced, so the other owner's
            // preferences are sent back as they were read.
            model.updateCustomer(customer.copy(communicationPreferences = it))
        }
    } else {
        AlertsOwnerContent(customer.secondaryCommunicationPreferences ?: CommunicationsPreferences()) {
            model.updateCustomer(customer.copy(secondaryCommunicationPreferences = it))
        }
    }
}

/**
 * Owner 1 / Owner 2 tabs over a two-page pager; a tap scrolls the pager in the given scope.
 */
@Composable
fun AlertsTabBar(pagerState: PagerState, scope: CoroutineScope) {
    WalkiesTabBar(pagerState, listOf(OwnerTabs.Owner1, OwnerTabs.Owner2)) { page ->
        scope.launch { pagerState.animateScrollToPage(page) }
    }
}

/**
 * Draws one row per item, in list order, inside a single card, and an empty list gives an empty
 * card.
 */
@Composable
fun CustomerPreferenceSwitchCard(
    modifier: Modifier = Modifier,
    items: List<SwitchCardItem>
) {
    FlatRoundedCard(modifier = modifier) {
        Column(modifier = Modifier.fillMaxWidth()) {
            items.forEach {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { it.onCheckChanged(!it.value) }
                        .padding(horizontal = 16.dp, vertical = 8.dp),

                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Weight 1 makes the title fill the spare width, which pushes the switch to
                    // the row's end.
                    Text(
                        text = it.title, modifier = Modifier.weight(1f), style = WalkiesTheme.typography.titleRegular
                    )
                    WalkiesSwitch(checked = it.value, onCheckChanged = it.onCheckChanged)
                }
            }
        }
    }

}
