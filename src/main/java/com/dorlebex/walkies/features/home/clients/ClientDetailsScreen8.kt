/*
 * Builds the top app bar for a client's details screen. The back arrow pops the navigation back
 * stack. The edit icon navigates to the update-client route for `id`. The delete icon only sets
 * `showDeleteDialog` to true, so the dialog is shown by whatever reads that state. A tab bar sits
 * inside the bar and moves `pagerState` to the tapped tab. Each navigation tap goes through
 * `appRepository.navController` and does nothing while that controller is null.
 */
package com.dorlebex.walkies.features.home.clients

import androidx.compose.foundation.pager.PagerState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.material.icons.rounded.Delete
import androidx.compose.material.icons.rounded.Edit
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import com.dorlebex.model.ui.tabs.ClientsTabs
import com.dorlebex.ui.WalkiesTabBar
import com.dorlebex.ui.appbar.WalkiesAppBarAction
import com.dorlebex.ui.appbar.WalkiesSmallAppBar
import com.dorlebex.walkies.utils.AppRepository
import com.dorlebex.walkies.utils.nav.WalkiesNav
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The caller owns `showDeleteDialog`, `pagerState` and `scope`. `scrollToPage` is a suspend call,
 * so tab taps can only move the pager through `scope.launch`.
 */
@Composable
internal fun ClientDetailsAppBar(
    appRepository: AppRepository,
    id: String,
    scrollBehavior: TopAppBarScrollBehavior,
    showDeleteDialog: MutableState<Boolean>,
    pagerState: PagerState,
    tabs: List<ClientsTabs>,
    scope: CoroutineScope
) {
    // The bar title is fixed as "Client Details" on a white container, whatever the client is.
    WalkiesSmallAppBar(
        "Client Details",
        containerColor = Color.White,
        navAction = WalkiesAppBarAction(
            icon = Icons.Rounded.ArrowBack,
            onClick = { appRepository.navController?.popBackStack() }
        ),
        actions = listOf(
            WalkiesAppBarAction(
                icon = Icons.Rounded.Edit,
                onClick = { appRepository.navController?.navigate(WalkiesNav.RouteCreator.updateClient(id)) }
            ),
            WalkiesAppBarAction(
                icon = Icons.Rounded.Delete,
                onClick = { showDeleteDialog.value = true }
            )
        ),
        scrollBehavior = scrollBehavior,
        content = {
            WalkiesTabBar(pagerState, tabs) { pagerPosition ->
                scope.launch { pagerState.scrollToPage(pagerPosition) }
            }
        }
    )
}
