/*
 * Shows a confirmation screen for joining the team identified by companyId: an illustration,
 * explanatory text and a join button under a small app bar. Pressing the button swaps the content
 * for a full-screen loader and asks the view model to join, passing the active registration and
 * the nav controller. Its callback clears the pending join in the repository, ends loading and
 * stores the returned role id. Both system back and the app-bar arrow clear the pending join with
 * updateJoinTeam(null), but only the arrow also navigates.
 */
package com.dorlebex.walkies.features.join

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberTopAppBarState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.dorlebex.ui.R as ui_R
import com.dorlebex.ui.appbar.WalkiesAppBarAction
import com.dorlebex.ui.appbar.WalkiesSmallAppBar
import com.dorlebex.ui.components.buttons.WalkiesPrimaryButton
import com.dorlebex.ui.loading.FullscreenLoading
import com.dorlebex.ui.space.SafeNavBarSpace
import com.dorlebex.ui.space.SpaceH
import com.dorlebex.ui.theme.WalkiesTheme
import com.dorlebex.walkies.features.join.vm.JoinTeamScreenViewModel
import com.dorlebex.walkies.utils.AppRepository
import com.dorlebex.walkies.utils.nav.WalkiesNav

import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject

/**
 * The repository and view model default to Koin-provided instances, so callers normally pass only
 * companyId.
 */
@Composable
fun JoinTeamScreen(
    companyId: String,
    repository: AppRepository = koinInject(),
    model: JoinTeamScreenViewModel = koinViewModel()
) {
    // With exitUntilCollapsed, the bar collapses as content scrolls up, and the remembered state
    // keeps its offset across recompositions.
    val scrollBehavior = TopAppBarDefaults.exitUntilCollapsedScrollBehavior(
        rememberTopAppBarState()
    )

    // Held with remember rather than rememberSaveable, so the flag resets whenever this screen
    // leaves composition.
    var loading by remember { mutableStateOf(false) }

    // An enabled BackHandler consumes the back press, so default back navigation does not run here
    // and only the pending join is cleared.
    BackHandler {
        repository.updateJoinTeam(null)
    }

    Scaffold(
        topBar = {
            WalkiesSmallAppBar(
                title = "",
                containerColor = Color.White,
                navAction = WalkiesAppBarAction(
                    icon = Icons.Rounded.ArrowBack,
                    onClick = {
                        repository.updateJoinTeam(null)
                        repository.navController?.navigate("loader") {
                            // popUpTo without inclusive removes the entries above this screen's
                            // route and keeps the route itself. The route is built from the same
                            // companyId this screen received.
                            popUpTo(
                                WalkiesNav.RouteCreator.joinTeam(
                                    companyId
                                )
                            )
                        }
                    }
                ),
                actions = listOf(),
                scrollBehavior = scrollBehavior
            )
        }
    ) { padding ->

        if (loading) {
            // While loading, the loader replaces the whole body.
            FullscreenLoading(Color.White)
            // Returning from the Scaffold content lambda skips composing the column below.
            return@Scaffold
        }

        // Only the top inset from Scaffold is applied; the bottom edge is handled by
        // SafeNavBarSpace at the end of the column.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(
                    start = WalkiesTheme.dimens.large,
                    top = padding.calculateTopPadding(),
                    end = WalkiesTheme.dimens.large,
                    bottom = 0.dp
                ),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            SpaceH(40.dp)

            // weight(1f) gives this inner column all leftover height, which pushes the button to
            // the bottom of the screen.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(horizontal = WalkiesTheme.dimens.large, vertical = 0.dp)
                    .fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {

                // A null contentDescription marks the illustration as decorative for accessibility
                // services.
                Image(
                    painter = painterResource(ui_R.drawable.illo_team),
                    contentDescription = null,
                    modifier = Modifier.height(300.dp)
                )

                Text(
                    text = "Join team",
                    textAlign = TextAlign.Center,
                    style = WalkiesTheme.typography.titleHuge
                )

                SpaceH(WalkiesTheme.dimens.small)

                Text(
                    text = "Joining this team will make it so that all of your activities are completed on behalf of this team.",
                    textAlign = TextAlign.Center,
                    style = WalkiesTheme.typography.paragraphRegular
                )
            }

            // Setting loading first swaps the screen to the loader before the join request starts.
            WalkiesPrimaryButton(
                Modifier
                    .padding(
                        start = WalkiesTheme.dimens.large,
                        top = WalkiesTheme.dimens.large,
                        end = WalkiesTheme.dimens.large,
                        bottom = 40.dp
                    )
                    .fillMaxWidth(),
                title = "Join Team",
                onClick = {
                    loading = true
                    model.joinTeam(
                        companyId = companyId,
                        uid = repository.activeRegistration,
                        nav = repository.navController
                    ) { roleId ->
                        repository.updateJoinTeam(null)
                        // Loading is cleared only here, so the loader stays up until joinTeam
                        // invokes this callback.
                        loading = false
                        // The role is stored after the pending join has been cleared.
                        repository.updateTeamMemberRole(teamMemberRole = roleId)
                    }
                }
            )

            SafeNavBarSpace()
        }
    }
}
