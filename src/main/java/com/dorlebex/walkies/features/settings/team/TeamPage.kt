/*
 * Renders the team members screen: on first composition it asks the view model to load members,
 * then draws from three observed flows, namely the members network response, the company and the
 * current user's role from the repository. The list shows a subscription header followed by one
 * card per member. Tapping a non-admin card stores that member in showBottomSheet, which opens a
 * sheet to switch the role or start removal. Removal goes through a confirmation dialog that reads
 * the same stored member. The invite button navigates only for admins and shows an alert for
 * everyone else.
 */
package com.dorlebex.walkies.features.settings.team

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.Shield
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.material3.rememberTopAppBarState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.unit.dp
import com.dorlebex.model.firestore.TeamMember
import com.dorlebex.model.firestore.TeamMemberRole
import com.dorlebex.model.firestore.stringify
import com.dorlebex.model.firestore.toSubscriptionStatusEnum
import com.dorlebex.model.firestore.toTeamMemberRole
import com.dorlebex.network.NetworkResponse
import com.dorlebex.ui.appbar.WalkiesAppBarAction
import com.dorlebex.ui.appbar.WalkiesSmallAppBar
import com.dorlebex.ui.components.buttons.WalkiesExtendedFAB
import com.dorlebex.ui.components.buttons.WalkiesInlineButton
import com.dorlebex.ui.components.cards.InfoCard
import com.dorlebex.ui.components.cards.InfoCardData
import com.dorlebex.ui.components.sheet.SheetOption
import com.dorlebex.ui.components.sheet.SheetOptionData
import com.dorlebex.ui.dialog.WalkiesAlertDialog
import com.dorlebex.ui.error.FullscreenError
import com.dorlebex.ui.loading.FullscreenLoading
import com.dorlebex.ui.space.SafeNavBarSpace
import com.dorlebex.ui.space.SpaceH
import com.dorlebex.ui.theme.WalkiesTheme
import com.dorlebex.walkies.features.settings.team.composables.TeamSubscriptionAdvice
import com.dorlebex.walkies.features.settings.team.vm.TeamPageViewModel
import com.dorlebex.walkies.utils.AppRepository
import com.dorlebex.walkies.utils.nav.WalkiesNav
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject
import kotlinx.coroutines.launch

/**
 * Both dependencies default to Koin lookups, so callers can pass their own instances in their
 * place.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TeamPage(
    model: TeamPageViewModel = koinViewModel(),
    repository: AppRepository = koinInject()
) {
    val topAppBarState = rememberTopAppBarState()
    val scrollBehavior = TopAppBarDefaults.pinnedScrollBehavior(topAppBarState)
    val teamMembers by model.teamMembers.collectAsState()
    val company by model.companyState.collectAsState()
    val role by repository.teamMemberRole.collectAsState()
    var showUnableToInviteAlert by remember {
        mutableStateOf(false)
    }
    var showRemoveAlert by remember {
        mutableStateOf(false)
    }
    // Holds the selected member, not a flag, and null means the sheet is hidden. The remove dialog
    // also reads it to know whom to delete, so it has to stay set until the dialog is answered.
    var showBottomSheet by remember { mutableStateOf<TeamMember?>(null) }
    val coroutineScope = rememberCoroutineScope()
    val userState = model.userState
    val sheetState = rememberModalBottomSheetState()
    // Keyed on Unit, so loading runs once each time the page enters composition, not on
    // recomposition.
    LaunchedEffect(Unit) {
        model.loadTeamMembers()
    }
    // Shown when a user without the admin role taps the invite button.
    if (showUnableToInviteAlert) {
        WalkiesAlertDialog(
            title = "Unable to invite",
            text = "Please speak to your team admin to invite a team member.",
            confirmText = "OK",
            onConfirm = {
                showUnableToInviteAlert = false
            },
            onDismiss = {
                showUnableToInviteAlert = false
            }
        )
    }
    // Appears on top of the still-open sheet. Confirm deletes the stored member first and only
    // then hides the sheet, because clearing the selection earlier would make the delete call
    // receive nothing.
    if (showRemoveAlert) {
        WalkiesAlertDialog(
            title = "Remove team member",
            text = "Are you sure you want to remove this team member from your team?",
            confirmText = "Remove",
            onConfirm = {
                showRemoveAlert = false
                showBottomSheet?.let { teamMember ->
                    model.deleteTeamMember(teamMember)
                }
                coroutineScope.launch { sheetState.hide() }.invokeOnCompletion {
                    // Runs after the hide animation ends or is cancelled. Nulling the selection
                    // then removes the sheet from composition without cutting its animation short.
                    showBottomSheet = null
                }
            },
            dismissText = "Cancel",
            onDismiss = {
                showRemoveAlert = false
                coroutineScope.launch { sheetState.hide() }.invokeOnCompletion {
                    // Cancel also closes the sheet, whereas onDismissRequest (back or outside tap)
                    // closes only the dialog and leaves the sheet open.
                    showBottomSheet = null
                }
            },
            onDismissRequest = {
                showRemoveAlert = false
            }
        )
    }
    // Composed only while a member is selected, so the sheet's visibility is driven by the
    // selection rather than by sheetState alone.
    if (showBottomSheet != null) {
        ModalBottomSheet(
            onDismissRequest = {
                showBottomSheet = null
            },
            sheetState = sheetState,
            modifier = Modifier,
            containerColor = WalkiesTheme.colors.backgroundMedium,
            contentWindowInsets = { WindowInsets(
                left = 0.dp,
            ) }
        ) {
            // The role is compared as a string against the stringified teamMember role. For
            // example, "teamMember" gives "Make admin", and any other role string gives "Remove
            // admin".
            SheetOption(
                data = SheetOptionData(
                    title = if (showBottomSheet?.role == TeamMemberRole.teamMember.stringify()) "Make admin" else "Remove admin",
                    icon = Icons.Outlined.Shield,
                    onClick = {
                        if (showBottomSheet?.role == TeamMemberRole.teamMember.stringify()) {
                            // Promotes a plain member to subAdmin, not to admin.
                            model.updateTeamMember(
                                teamMemberId = showBottomSheet?.id ?: "",
                                newRole = TeamMemberRole.subAdmin,
                            )
                        } else {
                            // Every role other than teamMember is demoted back to teamMember here.
                            model.updateTeamMember(
                                teamMemberId = showBottomSheet?.id ?: "",
                                newRole = TeamMemberRole.teamMember,
                            )
                        }
                        coroutineScope.launch { sheetState.hide() }.invokeOnCompletion {
                            showBottomSheet = null
                        }
                    },
                )
            )
            // Only raises the confirmation dialog, and the actual deletion happens in that
            // dialog's confirm handler.
            SheetOption(
                data = SheetOptionData(
                    title = "Remove from team",
                    icon = Icons.Outlined.Delete,
                    textTint = WalkiesTheme.colors.danger,
                    iconTint = WalkiesTheme.colors.danger,
                    onClick = {
                        showRemoveAlert = true
                    },
                )
            )
            SafeNavBarSpace()
        }
    }
    // Connecting the scroll behavior through nestedScroll lets the pinned top bar react when the
    // list below it scrolls.
    Scaffold(
        modifier = Modifier.nestedScroll(scrollBehavior.nestedScrollConnection),
        topBar = {
            WalkiesSmallAppBar(
                title = "Team Members",
                containerColor = Color.White,
                navAction = WalkiesAppBarAction(
                    icon = Icons.Rounded.ArrowBack,
                    onClick = {
                        repository.navController?.popBackStack()
                    }
                ),
                actions = emptyList(),
                scrollBehavior = scrollBehavior,
            )
        },
        floatingActionButton = {
            WalkiesExtendedFAB(
                modifier = Modifier,
                title = "Invite Team Member",
                icon = Icons.Rounded.Add,
                onClick = {
                    if (role == TeamMemberRole.admin) {
                        // An admin with no user state or no company ID gets neither navigation nor
                        // an alert.
                        userState?.companyID?.let { companyID ->
                            repository.navController?.navigate(WalkiesNav.RouteCreator.inviteTeamMember(companyID))
                        }
                    } else {
                        // subAdmin counts as non-admin here too, so only the admin role can
                        // invite.
                        showUnableToInviteAlert = true
                    }
                }
            )
        },
    ) { innerPadding ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(top = innerPadding.calculateTopPadding())
        ) {
            // Loading and Failure each render a single full-screen item in place of the list.
            when (val response = teamMembers) {
                is NetworkResponse.Loading -> item {
                    FullscreenLoading(Color.White)
                }

                is NetworkResponse.Failure -> item {
                    FullscreenError()
                }

                else -> {
                    // The remaining case is treated as a loaded response. Null data ends the list
                    // builder, leaving the screen empty.
                    val teamMembersList = response.data ?: return@LazyColumn
                    // Both the header and the member cards wait for the company. If it is still
                    // null, return@let skips them all even though members have loaded.
                    company.let { company ->
                        company ?: return@let
                        item {
                            Column(
                                modifier = Modifier.fillMaxWidth()
                            ) {
                                SpaceH()
                                // The count read from teamMembers.data equals the size of
                                // teamMembersList, and it falls back to 0 only if data is null.
                                TeamSubscriptionAdvice(
                                    teamMembersListSize = teamMembers.data?.size ?: 0,
                                    subscriptionStatus = company.subscriptionStatus.toSubscriptionStatusEnum(),
                                )
                                // The upgrade button is shown whatever the subscription status and
                                // member count are.
                                WalkiesInlineButton(
                                    modifier = Modifier.padding(
                                        horizontal = WalkiesTheme.dimens.large,
                                        vertical = WalkiesTheme.dimens.small
                                    ),
                                    title = "Upgrade Subscription",
                                    onClick = {
                                        repository.navController?.navigate("subscription")
                                    }
                                )
                                SpaceH(height = 24.dp)
                            }
                        }
                        // Members whose role parses to admin get a null onClick, so they cannot be
                        // promoted, demoted or removed from this screen.
                        itemsIndexed(teamMembersList) { _, teamMember ->
                            InfoCard(
                                data = InfoCardData(
                                    photoUrl = teamMember.picture ?: "",
                                    title = teamMember.name,
                                    subtitle = teamMember.role,
                                ),
                                onClick = if (teamMember.role.toTeamMemberRole() == TeamMemberRole.admin) null else {
                                    {
                                        // Selecting a member both opens the sheet and fixes which
                                        // member its actions and the remove dialog act on.
                                        showBottomSheet = teamMember
                                    }
                                }
                            )
                        }
                    }
                }
            }
        }
    }
}
