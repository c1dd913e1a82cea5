/*
 * Shows one completed walk or taxi activity as a five-page swipeable screen with a tab bar,
 * app-bar actions and an add-media sheet. The view model, built with the id and activity type,
 * exposes the activity and company as flows, which are collected into Compose state; the activity
 * feeds the pages, the share action and the upload identifiers. Media chosen from the sheet is
 * handed to the hosting context as a MediaPicker. When the repository reports an upload for this
 * screen's location, the view model refetches. The upload table is watched so an app-bar icon
 * leading to the upload queue shows while this activity has entries.
 */
package com.dorlebex.walkies.features.complete.composables.details

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material.icons.rounded.Add
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.dorlebex.model.activity.WalkiesActivity
import com.dorlebex.model.firestore.toSubscriptionStatusEnum
import com.dorlebex.ui.WalkiesTabBar
import com.dorlebex.ui.components.buttons.WalkiesExtendedFAB
import com.dorlebex.ui.loading.FullscreenLoading
import com.dorlebex.walkies.features.complete.composables.details.composables.WalkDetailsGeneral
import com.dorlebex.walkies.features.complete.composables.details.composables.WalkDetailsNotes
import com.dorlebex.walkies.features.complete.composables.details.composables.WalkDetailsPets
import com.dorlebex.walkies.features.complete.composables.details.composables.WalkDetailsPhotosAndVideos
import com.dorlebex.walkies.features.complete.composables.details.composables.WalkDetailsTeam
import kotlinx.coroutines.CoroutineScope
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Share
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.material.icons.rounded.Delete
import androidx.compose.material.icons.rounded.PhotoCamera
import androidx.compose.material.icons.rounded.Videocam
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.material3.rememberTopAppBarState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import com.dorlebex.core.link.ShareUtils
import com.dorlebex.model.ActivityType
import com.dorlebex.model.ui.tabs.WalkDetailsTabs
import com.dorlebex.network.repo.MediaPickerLocation
import com.dorlebex.ui.appbar.WalkiesAppBarAction
import com.dorlebex.ui.appbar.WalkiesSmallAppBar
import com.dorlebex.ui.components.sheet.SheetOption
import com.dorlebex.ui.components.sheet.SheetOptionData
import com.dorlebex.ui.space.SafeNavBarSpace
import com.dorlebex.ui.theme.WalkiesTheme
import com.dorlebex.walkies.media.MediaPicker
import com.dorlebex.walkies.MediaLocationInfo
import com.dorlebex.walkies.features.complete.composables.details.vm.WalkDetailsScreenViewModel
import com.dorlebex.walkies.room.AppDatabase
import com.dorlebex.walkies.subscription.SubscriptionUtils
import com.dorlebex.walkies.utils.AppRepository
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject
import org.koin.core.parameter.parametersOf
import com.dorlebex.ui.dialog.WalkiesAlertDialog

/**
 * The id and activityType are passed to the view model's Koin parameters in that order. The
 * repository, utils and database default to Koin-injected instances.
 */
@Composable
fun WalkDetailsScreen(
    id: String,
    activityType: ActivityType,
    repository: AppRepository = koinInject(),
    model: WalkDetailsScreenViewModel = koinViewModel { parametersOf(id, activityType) },
    utils: SubscriptionUtils = koinInject(),
    database: AppDatabase = koinInject()
) {
    val context = LocalContext.current
    // The order of this list fixes the page indices: General 0, PhotosAndVideos 1, Notes 2, Pets
    // 3, Team 4. WalkDetailsFab and WalkDetailsContent depend on these numbers, so reordering the
    // list means changing both.
    val tabs = listOf(
        WalkDetailsTabs.General,
        WalkDetailsTabs.PhotosAndVideos,
        WalkDetailsTabs.Notes,
        WalkDetailsTabs.Pets,
        WalkDetailsTabs.Team
    )
    // The page count comes from the list size, five here. This one pager state is shared by the
    // tab row, the FAB and the pager, so all three follow the same current page.
    val pagerState = rememberPagerState { tabs.size }
    // The scope is tied to this composition and runs the tab scroll animations and the photo-limit
    // check; its jobs are cancelled when the screen leaves.
    val coroutineScope = rememberCoroutineScope()
    // Holds null until the view model has loaded the activity; several actions below do nothing or
    // pass a null id in that state.
    val activityState = model.activityState.collectAsState()
    val company = model.company.collectAsState()
    val showDeleteDialog = remember { mutableStateOf(false) }
    val showBottomSheet = remember { mutableStateOf(false) }
    // Skipping the partial state makes the sheet open straight to full height.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    // Taxi media goes to the taxi through the TAXI location; walk media is tagged WALK_COMPLETED.
    val mediaLocation = if (activityType == ActivityType.taxi) MediaPickerLocation.TAXI else MediaPickerLocation.WALK_COMPLETED

    // Keyed on Unit, so it starts once per composition of this screen and is cancelled when the
    // screen leaves. Only uploads tagged with this screen's location refresh the shown activity.
    // Uploads from other picker locations are ignored.
    LaunchedEffect(Unit) {
        repository.mediaUploadedEvent.collect {
            if (it == mediaLocation) {
                model.fetchActivity()
            }
        }
    }
    if (showBottomSheet.value) {
        // Zero content insets leave the bottom spacing to SafeNavBarSpace at the end of the sheet.
        // The sheet is only composed while the flag is true, and dismissing it clears the flag.
        ModalBottomSheet(
            onDismissRequest = {
                showBottomSheet.value = false
            },
            sheetState = sheetState,
            containerColor = WalkiesTheme.colors.backgroundMedium,
            contentWindowInsets = { WindowInsets(0, 0, 0, 0) }
        ) {
            SheetOption(
                SheetOptionData(
                    icon = Icons.Rounded.PhotoCamera,
                    title = "Photos from library",
                    onClick = {
                        coroutineScope.launch {
                            // If the company-level check fails, the sheet stays open and no picker
                            // is started.
                            if (utils.canUploadMorePhotos(company.value)) {
                                showBottomSheet.value = false
                                // The hosting context must implement MediaPicker; otherwise the
                                // cast throws ClassCastException.
                                val activity = context as MediaPicker
                                // The second argument comes from canAddPhotos for the loaded
                                // activity and the company's subscription status. It is 0 when no
                                // activity is loaded.
                                activity.pickPhotoForBackgroundUpload(
                                    MediaLocationInfo(mediaLocation, activityState.value?.id),
                                    activityState.value?.let {
                                        utils.canAddPhotos(it, company.value?.subscriptionStatus.orEmpty().toSubscriptionStatusEnum())
                                    } ?: 0
                                )
                            }
                        }
                    })
            )
            // Unlike the photo option, this runs directly in the click handler, with no coroutine,
            // no limit check here and no count argument.
            SheetOption(
                SheetOptionData(
                    icon = Icons.Rounded.Videocam,
                    title = "Video from library",
                    onClick = {
                        showBottomSheet.value = false
                        val activity = context as MediaPicker
                        activity.pickVideoForBackgroundUpload(
                            MediaLocationInfo(mediaLocation, activityState.value?.id)
                        )
                    }
                )
            )
            // Keeps the last option clear of the system navigation bar, since the sheet's own
            // insets are zero.
            SafeNavBarSpace()
        }
    }
    // On confirm, deletion is requested, then the dialog is hidden, then the screen pops itself.
    // If navController is null, the screen stays in place.
    if (showDeleteDialog.value) {
        WalkiesAlertDialog(
            title = "Delete Activity",
            text = "Are you sure you want to delete this activity?",
            confirmText = "Delete",
            onConfirm = {
                model.deleteActivity()
                showDeleteDialog.value = false
                repository.navController?.popBackStack()
            },
            dismissText = "Cancel",
            onDismiss = {
                showDeleteDialog.value = false
            },
            onDismissRequest = { showDeleteDialog.value = false }
        )
    }
    // Starts false, so the upload icon is hidden until the first list from the database has been
    // checked.
    val showUploadIcon = remember { mutableStateOf(false) }

    // Reads activityState when each upload list arrives, and restarts when the activity id
    // changes, so the list is checked again once the activity has loaded.
    LaunchedEffect(activityState.value?.id) {
        // The collect emits the whole upload list each time it changes, so the flag is recomputed
        // from scratch on every emission.
        database.uploadDataDao().getAll().collect { values ->
            val referenceId = activityState.value?.id
            showUploadIcon.value = if (referenceId != null)
                // Matches on equal identifier, so any queued upload for this activity shows the
                // icon, whatever its state.
                values.any { it.identifier ==  referenceId }
            else
                false
        }
    }
    val topAppBarState = rememberTopAppBarState()
    // Pinned behaviour keeps the app bar in place. Its nested-scroll connection on the Scaffold
    // receives scroll from the page content.
    val scrollBehavior = TopAppBarDefaults.pinnedScrollBehavior(topAppBarState)

    Scaffold(
        modifier = Modifier
            .nestedScroll(scrollBehavior.nestedScrollConnection)
            .imePadding(),
        topBar = {
            val title = if (activityType == ActivityType.walk) "Walk Details" else "Taxi Details"

            WalkiesSmallAppBar(
                title = title,
                containerColor = Color.White,
                navAction = WalkiesAppBarAction(
                    icon = Icons.Rounded.ArrowBack,
                    onClick = {
                        repository.navController?.popBackStack()
                    }
                ),
                actions = buildList {
                    // Added first, so when it is present it comes before share and delete in the
                    // actions list.
                    if (showUploadIcon.value) {
                        add(
                            WalkiesAppBarAction(
                                icon = null,
                                composable = ComposableSingletonsWalkDetailsScreenKt.uploadIcon,
                                onClick = {
                                    repository.navController?.navigate("upload_queue")
                                }
                            ),
                        )
                    }
                    // Does nothing until the activity has loaded, since sharing needs the activity
                    // id.
                    add(
                        WalkiesAppBarAction(
                            icon = Icons.Outlined.Share,
                            onClick = {
                                activityState.value?.let { activity ->
                                    ShareUtils.share(context, activityType, activity.id)
                                }
                            }
                        )
                    )
                    // Only opens the confirmation dialog; the deletion itself happens in the
                    // dialog's confirm handler.
                    add(
                        WalkiesAppBarAction(
                            icon = Icons.Rounded.Delete,
                            onClick = {
                                showDeleteDialog.value = true
                            }
                        )
                    )
                },
                scrollBehavior = scrollBehavior
            ) {
                // The tab row is passed as the app bar's trailing content, so it sits under the
                // title inside the bar.
                WalkDetailsTabRow(pagerState, tabs, coroutineScope)
            }
        },
        floatingActionButton = {
            WalkDetailsFab(pagerState, showBottomSheet)
        },
        content = {
            WalkDetailsContent(activityState, pagerState, model, it)
        }
    )
}

@Composable
private fun WalkDetailsTabRow(pagerState: PagerState, tabs: List<WalkDetailsTabs>, scope: CoroutineScope) {
    // A tapped tab index animates the pager to that page. This runs on the screen's scope because
    // animateScrollToPage suspends.
    WalkiesTabBar(pagerState, tabs) { scope.launch { pagerState.animateScrollToPage(it) } }
}

/**
 * The add-media FAB, shown only on the photos and videos page (index 1 in the screen's tabs).
 */
@Composable
private fun WalkDetailsFab(pagerState: PagerState, showBottomSheet: MutableState<Boolean>) {
    // The offset lambdas receive the FAB's full height and add 500 pixels. A 56-pixel FAB
    // therefore starts and ends 556 pixels below its resting place, fully off-screen.
    AnimatedVisibility(
        visible = pagerState.currentPage == 1,
        enter = slideInVertically { it + 500 },
        exit = slideOutVertically { it + 500 },
    ) {
        WalkiesExtendedFAB(
            modifier = Modifier,
            onClick = { showBottomSheet.value = true },
            icon = Icons.Rounded.Add,
            title = "Add"
        )
    }
}

/**
 * One page per tab, in the tab order; a loader until the activity has loaded.
 */
@Composable
private fun WalkDetailsContent(
    activityState: State<WalkiesActivity?>,
    pagerState: PagerState,
    model: WalkDetailsScreenViewModel,
    padding: PaddingValues,
) {
    val activity = activityState.value
    // Until the activity loads, the pager is not composed at all. The shared pagerState still
    // keeps the current page, so the FAB can already react to it.
    if (activity == null) {
        FullscreenLoading(WalkiesTheme.colors.backgroundLight)
        return
    }
    // Only the Scaffold's top padding is applied, so the pages extend to the bottom edge under the
    // FAB.
    HorizontalPager(
        state = pagerState,
        modifier = Modifier
            .padding(top = padding.calculateTopPadding())
            .fillMaxSize()
    ) { page ->
        when (page) {
            // Pages 0 and 4 get the loaded activity snapshot, while pages 1 to 3 get the view
            // model. The else branch covers index 4 and any index beyond it.
            0 -> WalkDetailsGeneral(activity)
            1 -> WalkDetailsPhotosAndVideos(model)
            2 -> WalkDetailsNotes(model)
            3 -> WalkDetailsPets(model)
            else -> WalkDetailsTeam(activity)
        }
    }
}
