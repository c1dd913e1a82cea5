/*
 * Builds the home screen as a Scaffold with a bottom navigation bar over a horizontal pager of
 * feature screens. The page count comes from the team member role, collected from a repository
 * flow. Tapping a nav item records the selected index and scrolls the pager to that page. When the
 * screen first appears, it may route to the push opt-in screen.
 */
package com.dorlebex.walkies.features.home

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.compose.rememberNavController
import com.dorlebex.model.firestore.TeamMemberRole
import com.dorlebex.network.repo.LocalStorageRepo
import com.dorlebex.walkies.composables.bottomnav.WalkiesBottomNavigation
import com.dorlebex.walkies.features.home.activities.ActivitiesScreen
import com.dorlebex.walkies.features.home.appointments.AppointmentsScreen
import com.dorlebex.walkies.features.home.clients.ClientsScreen
import com.dorlebex.walkies.features.home.inbox.InboxScreen
import com.dorlebex.walkies.features.home.invoices.InvoicesScreen
import com.dorlebex.walkies.utils.AppRepository
import kotlinx.coroutines.launch
import org.koin.compose.koinInject

@Composable
fun HomeScreen(repository: AppRepository = koinInject(), repo: LocalStorageRepo = koinInject()) {
    val context = LocalContext.current
    val coroutine = rememberCoroutineScope()
    val navController = rememberNavController()
    // The role is null until the flow emits, so the pager starts with 5 pages; once teamMember
    // arrives, the count drops to 2.
    val teamMemberRole by repository.teamMemberRole.collectAsState(null)
    // Team members only get the first two tabs
    val pagerState = rememberPagerState(pageCount = {
        if (teamMemberRole == TeamMemberRole.teamMember) 2 else 5
    })
    // This is seeded once from the pager's starting page. The remember has no key, so later pager
    // changes don't reset it.
    var selectedPageIndex by remember {
        mutableIntStateOf(pagerState.currentPage)
    }

    // A Unit key runs this once per entry into composition, not on each recomposition. The safe
    // call skips navigation when the repository's navController is null.
    LaunchedEffect(Unit) {
        if (!repo.hasSeenPushModal()) {
            repository.navController?.navigate("push_opt_in")
        }
    }

    Scaffold(
        bottomBar = {
            WalkiesBottomNavigation(
                applesModel = teamMemberRole,
                visibility = true,
                selectedIndex = selectedPageIndex,
                onItemClick = { index ->
                    selectedPageIndex = index
                    coroutine.launch {
                        // scrollToPage suspends, so it runs in the composition-scoped coroutine
                        // and jumps to the page without animation.
                        pagerState.scrollToPage(index)
                    }
                }
            )
        }
    ) { paddingValues ->
        HorizontalPager(state = pagerState, modifier = Modifier.padding(bottom = paddingValues.calculateBottomPadding())) { index ->
            when(index) {
                // With a page count of 2, only indices 0 and 1 are ever composed here.
                0 -> ActivitiesScreen()
                1 -> AppointmentsScreen()
                2 -> ClientsScreen()
                3 -> InvoicesScreen()
                4 -> InboxScreen()
            }
        }
    }
}
