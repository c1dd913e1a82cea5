/*
 * Shows a screen that fetches team members through the view model, lets the user tick any number
 * of them, and hands the ticked ones on when the floating button is pressed. The selection is held
 * as positions in the loaded list, so it only matches members while that list keeps its order.
 * With an appointmentId the choice goes to the view model's updateTeamMembers and the page pops
 * back. Without one it is written into the repository's in-flight appointment draft, and the app
 * moves on to the primary service route. Rows render only when the state is neither Loading nor
 * Failure and carries data.
 */
package com.dorlebex.walkies.features.home.appointments.details.pages

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.material.icons.rounded.ArrowForward
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberTopAppBarState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import com.dorlebex.model.firestore.TeamMember
import com.dorlebex.network.NetworkResponse
import com.dorlebex.ui.appbar.WalkiesAppBarAction
import com.dorlebex.ui.appbar.WalkiesSmallAppBar
import com.dorlebex.ui.components.buttons.WalkiesExtendedFAB
import com.dorlebex.ui.components.cards.FlatRoundedCard
import com.dorlebex.ui.components.cards.InfoCard
import com.dorlebex.ui.components.cards.InfoCardData
import com.dorlebex.ui.components.checkbox.WalkiesCheckbox
import com.dorlebex.ui.error.FullscreenError
import com.dorlebex.ui.loading.FullscreenLoading
import com.dorlebex.ui.space.SpaceH
import com.dorlebex.ui.theme.WalkiesTheme
import com.dorlebex.walkies.features.home.appointments.details.pages.vm.SelectTeamMembersViewModel
import com.dorlebex.walkies.utils.AppRepository
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject

/**
 * A null appointmentId selects the creation flow and the "Next" button; a non-null one selects the
 * edit flow and the "Done" button.
 */
@Composable
fun SelectTeamMembersPage(
    repository: AppRepository = koinInject(),
    model: SelectTeamMembersViewModel = koinViewModel(),
    appointmentId: String? = null
) {
    val context = LocalContext.current
    val appbarState = rememberTopAppBarState()
    // The pinned behaviour reads scroll events through the nestedScroll modifier on the Scaffold,
    // so list scrolling can change how the bar is drawn without moving it.
    val scrollBehavior = TopAppBarDefaults.pinnedScrollBehavior(appbarState)
    // Each emission of the view model's state recomposes the page, and the button handler and the
    // list both read this same value.
    val teamState by model.teamMembersState.collectAsState()

    // Indices of the selected entries in the loaded team member list
    var selection by remember { mutableStateOf<List<Int>>(emptyList()) }

    // With the Unit key the fetch starts once when the page enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        model.getTeamMembers()
    }

    Scaffold(
        topBar = {
            WalkiesSmallAppBar(
                title = "Select Team Members",
                containerColor = Color.White,
                navAction = WalkiesAppBarAction(
                    icon = Icons.Rounded.ArrowBack,
                    onClick = {
                        repository.navController?.popBackStack()
                    }
                ),
                actions = emptyList(),
                scrollBehavior = scrollBehavior
            )
        },
        modifier = Modifier.nestedScroll(scrollBehavior.nestedScrollConnection),
        floatingActionButton = {
            WalkiesExtendedFAB(
                modifier = Modifier,
                onClick = {
                    if (appointmentId != null) {
                        // While no data is loaded, pressing the button does nothing: nothing is
                        // saved and there is no navigation.
                        teamState.data?.let { data ->
                            val selected = mutableListOf<TeamMember>()
                            // The result keeps list order, not tick order. For data [A, B, C] and
                            // selection [2, 0], selected becomes [A, C].
                            data.forEachIndexed { i, item ->
                                if (selection.contains(i))
                                    selected.add(item)
                            }
                            // The update is issued before popping, so it starts from this page's
                            // scope.
                            model.updateTeamMembers(selected)
                            repository.navController?.popBackStack()
                        }
                    } else {
                        // If the draft is null, ?.copy yields null and the draft stays null, but
                        // navigation below still happens.
                        teamState.data?.let { data ->
                            repository.inFlightAppointmentCreation.value =
                                repository.inFlightAppointmentCreation.value?.copy(
                                    teamMembers = data.mapIndexedNotNull { i, member ->
                                        member.takeIf {
                                            // takeIf returns null for unticked positions, and
                                            // mapIndexedNotNull drops them, giving the same
                                            // ordered result as the edit branch.
                                            selection.contains(i)
                                        }
                                    }
                                )
                            // navigate pushes the next step, so this page stays on the back stack
                            // and a back press returns to it.
                            repository.navController?.navigate("select_primary_service")
                        }
                    }
                },
                icon = if (appointmentId != null) Icons.Rounded.Check else Icons.Rounded.ArrowForward,
                title = if (appointmentId != null) "Done" else "Next"
            )
        }
    ) { innerPadding ->
        when (val state = teamState) {
            is NetworkResponse.Loading -> FullscreenLoading(background = WalkiesTheme.colors.backgroundLight)
            is NetworkResponse.Failure -> FullscreenError()
            else -> {
                // A non-loading, non-failure state with null data renders no content, though the
                // app bar and button remain.
                state.data?.let { data ->
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(color = WalkiesTheme.colors.backgroundLight)
                            .padding(top = innerPadding.calculateTopPadding()),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        SpaceH()
                        // One rounded card holds every row, inset from the screen edges by the
                        // large dimension.
                        FlatRoundedCard(
                            modifier = Modifier.padding(horizontal = WalkiesTheme.dimens.large),
                            content = {
                                Column(
                                    verticalArrangement = Arrangement.Top,
                                    horizontalAlignment = Alignment.Start
                                ) {
                                    SpaceH(WalkiesTheme.dimens.small)

                                    // The position i is the key shared by the checkbox and the row
                                    // click, so both toggle the same entry.
                                    data.forEachIndexed { i, item ->
                                        InfoCard(
                                            data = InfoCardData(
                                                photoUrl = item.picture ?: "",
                                                title = item.name,
                                                subtitle = item.role,
                                                trailing = {
                                                    WalkiesCheckbox(
                                                        checked = selection.contains(i),
                                                        onCheckChanged = { checked ->
                                                            selection = if (checked)
                                                                selection.toMutableList().also {
                                                                    // A fresh list is built and assigned because only
                                                                    // reassigning the state variable triggers
                                                                    // recomposition; mutating the held list in place
                                                                    // would not.
                                                                    it.add(i)
                                                                }
                                                            else selection.toMutableList().also {
                                                                // On a MutableList<Int>, remove(i) removes the value
                                                                // i rather than the element at index i, which is
                                                                // what is wanted here because the list stores
                                                                // positions.
                                                                it.remove(i)
                                                            }
                                                        }
                                                    )
                                                }
                                            ),
                                            onClick = {
                                                selection = if (!selection.contains(i))
                                                    selection.toMutableList().also {
                                                        // A tap flips membership based on the current
                                                        // selection. With selection [1], tapping row 3 gives
                                                        // [1, 3], and tapping row 1 gives [].
                                                        it.add(i)
                                                    }
                                                else selection.toMutableList().also {
                                                    // As with the checkbox, this removes the stored
                                                    // position value, not an index into the selection
                                                    // list.
                                                    it.remove(i)
                                                }
                                            }
                                        )
                                    }

                                    SpaceH(WalkiesTheme.dimens.small)
                                }
                            }
                        )
                    }
                }
            }
        }
    }
}
