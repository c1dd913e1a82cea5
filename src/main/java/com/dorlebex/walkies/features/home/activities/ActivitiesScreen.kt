/*
 * Builds the home screen: a two-page pager under a collapsing large top app bar, plus two modal
 * bottom sheets for choosing an activity and for drop-off. The view model's flows become Compose
 * State and are handed, still as State, to the pages and to the drop-off sheet content. Each
 * sheet's visibility is a remembered MutableState that this screen only ever sets to false, so
 * opening a sheet is left to the code it hands those states to. A WorkManager LiveData observer
 * drives a flag that adds or removes the upload-queue action in the bar.
 */
package com.dorlebex.walkies.features.home.activities

import android.content.Context
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.CloudUpload
import androidx.compose.material.icons.rounded.Menu
import androidx.compose.material.icons.rounded.Verified
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.material3.rememberTopAppBarState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.unit.dp
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkQuery
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PurchasesUpdatedListener
import com.dorlebex.ui.appbar.WalkiesAppBarAction
import com.dorlebex.ui.appbar.WalkiesLargeAppBar
import com.dorlebex.ui.space.SafeNavBarSpace
import com.dorlebex.ui.theme.WalkiesTheme
import com.dorlebex.walkies.features.home.activities.composables.ActivitySelectionBottomSheetContent
import com.dorlebex.walkies.features.home.vm.ActivitiesScreenViewModel
import com.dorlebex.walkies.utils.AppRepository
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject

@OptIn(ExperimentalFoundationApi::class, ExperimentalMaterial3Api::class)
@Composable
fun ActivitiesScreen(
    model: ActivitiesScreenViewModel = koinViewModel(),
    repository: AppRepository = koinInject()
) {
    // The lambda is the page count the pager reads, fixed at two to match the two pages described
    // at the pager below.
    val pagerState = rememberPagerState { 2 }
    // Starts as null until the first emission, so ActivitiesScreenPage must accept a null list.
    val activeWalks = model.activeWalks.collectAsState(null)
    // Unlike activeWalks, this starts as an empty list, so readers see no pick-ups rather than
    // null before the first emission.
    val activePickUps = model.activePickUps.collectAsState(listOf())

    // Skipping the partial state means the sheet opens fully expanded and hide() goes straight to
    // hidden.
    val activitySelectionSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // The MutableState object is kept apart from the delegated var so it can be passed to other
    // composables; both read and write the same value.
    val showActivitySelectionState = remember { mutableStateOf(false) }
    var showActivitySelectionBottomSheet by showActivitySelectionState

    val coroutineScope = rememberCoroutineScope()

    val dropOffBottomSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val showDropOffState = remember { mutableStateOf(false) }
    var showDropOffBottomSheet by showDropOffState

    val context = LocalContext.current
    // getInstance returns the process-wide WorkManager, so calling it on every recomposition does
    // not create new instances.
    val workManager = WorkManager.getInstance(context)
    // Written by the WorkManager observer and read while building the app bar actions, so a change
    // recomposes the bar.
    val showUploadQueueIcon = remember { mutableStateOf(false) }

    // Scopes the LiveData observer below, which only receives updates while this owner is at least
    // started.
    val lifecycleOwner = LocalLifecycleOwner.current


    if (showActivitySelectionBottomSheet) {
        // Zero content insets mean the sheet adds no system-bar padding itself, so its content has
        // to supply any bottom spacing.
        ModalBottomSheet(
            onDismissRequest = { showActivitySelectionBottomSheet = false },
            sheetState = activitySelectionSheetState,
            containerColor = WalkiesTheme.colors.backgroundMedium,
            contentWindowInsets = { WindowInsets(0, 0, 0, 0) }
        ) {
            // The hide animation runs first, and only when that coroutine completes (or is
            // cancelled) does it navigate and drop the sheet from composition, so the sheet is not
            // removed mid-animation. If navController is null, navigation is skipped but the flag
            // is still cleared.
            ActivitySelectionBottomSheetContent { navTo ->
                coroutineScope.launch {
                    activitySelectionSheetState.hide()
                }.invokeOnCompletion {
                    repository.navController?.navigate(navTo)
                    showActivitySelectionBottomSheet = false
                }
            }
            SafeNavBarSpace()
        }
    }

    if (showDropOffBottomSheet) {
        ModalBottomSheet(
            onDismissRequest = { showDropOffBottomSheet = false },
            sheetState = dropOffBottomSheetState,
            containerColor = WalkiesTheme.colors.backgroundMedium,
            contentWindowInsets = { WindowInsets(0.dp) },
        ) {
            // Receives the sheet state and its show flag so it can hide and close itself; the
            // returned function is applied to the sheet's ColumnScope receiver.
            activitiesScreenSheetContent(
                model,
                activePickUps,
                repository,
                coroutineScope,
                dropOffBottomSheetState,
                showDropOffState
            )(this)
        }

    }

    // Shows the upload queue action while any upload work is running or enqueued
    LaunchedEffect(key1 = Unit) {
        // The query filters by state only, with no tag or name, so any enqueued or running work
        // shows the icon. For example, one ENQUEUED job gives a list of size one and the icon
        // appears; once nothing is left, the list is empty and it is hidden again.
        workManager.getWorkInfosLiveData(
            WorkQuery.fromStates(listOf(WorkInfo.State.RUNNING, WorkInfo.State.ENQUEUED))
        ).observe(lifecycleOwner) { workersInfo ->
            showUploadQueueIcon.value = workersInfo.isNotEmpty()
        }
    }

    LaunchedEffect(Unit) {

        val billingClient =
            BillingClient.newBuilder(context).setListener(PurchasesUpdatedListener { billingResult, purchases -> })
                .enablePendingPurchases().build()

        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {}

            override fun onBillingServiceDisconnected() {}
        })

    }


    // The large bar collapses as content scrolls up and expands only when scrolling returns to the
    // top; the nestedScroll modifier feeds it scroll events from the pager.
    val scrollBehavior = TopAppBarDefaults.exitUntilCollapsedScrollBehavior(rememberTopAppBarState())
    Scaffold(
        modifier = Modifier.nestedScroll(scrollBehavior.nestedScrollConnection),
        topBar = {
            WalkiesLargeAppBar(
                title = "Home",
                containerColor = WalkiesTheme.colors.backgroundLight,
                navAction = WalkiesAppBarAction(
                    Icons.Rounded.Menu,
                    onClick = { repository.navController?.navigate("settings") }
                ),
                actions = mutableListOf<WalkiesAppBarAction>().apply {
                    if (showUploadQueueIcon.value) add(
                        WalkiesAppBarAction(
                            null,
                            composable = { Icon(Icons.Rounded.CloudUpload, contentDescription = null) },
                            onClick = { repository.navController?.navigate("upload_queue") }
                        )
                    )
                    add(
                        WalkiesAppBarAction(
                            Icons.Rounded.Verified,
                            onClick = { repository.navController?.navigate("complete") }
                        )
                    )
                },
                scrollBehavior = scrollBehavior
            ) { ActivitiesScreenContent(pagerState, coroutineScope, repository, activePickUps, showDropOffState, showActivitySelectionState) }
        }
    ) { paddingValues ->
        Box(
            Modifier
                .fillMaxSize()
                .padding(top = paddingValues.calculateTopPadding())
                .background(WalkiesTheme.colors.backgroundLight),
            contentAlignment = Alignment.TopStart
        ) {

            // Page 0 lists the active activities and page 1 the pets in the pack.
            HorizontalPager(pagerState) { page ->
                ActivitiesScreenPage(
                    page = page,
                    active = activeWalks,
                    context = context,
                    viewModel = model,
                    appRepository = repository,
                    pets = activePickUps
                )
            }


        }

    }
}
