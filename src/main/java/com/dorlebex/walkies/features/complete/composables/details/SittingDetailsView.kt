/*
 * Shows the details of one sitting activity by its id. It loads the sitting through the view
 * model, watches the local upload table, and renders a loading, error or paged details screen from
 * the view model's activity state. One nullable bottom-sheet type is shared by the top bar, the
 * floating button and the sheets, so it decides which sheet is open: update, add video or add
 * photo. Two nullable URL holders open the image and video dialogs, and a boolean opens the delete
 * confirmation. Child composables get the same holders, so a change made in one place recomposes
 * here.
 */
package com.dorlebex.walkies.features.complete.composables.details

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.material3.rememberTopAppBarState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.dorlebex.model.ActivityType
import com.dorlebex.model.firestore.toSubscriptionStatusEnum
import com.dorlebex.network.NetworkResponse
import com.dorlebex.ui.dialog.ImageDialog
import com.dorlebex.ui.dialog.VideoDialog
import com.dorlebex.ui.error.FullscreenError
import com.dorlebex.ui.loading.FullscreenLoading
import com.dorlebex.ui.theme.WalkiesTheme
import com.dorlebex.walkies.composables.bottomsheets.UploadPhotoBottomSheet
import com.dorlebex.walkies.composables.bottomsheets.UploadVideoBottomSheet
import com.dorlebex.walkies.features.activities.dropin.model.DropInBottomSheetType
import com.dorlebex.walkies.features.complete.composables.details.vm.SittingDetailsScreenViewModel
import com.dorlebex.walkies.room.AppDatabase
import com.dorlebex.walkies.subscription.SubscriptionUtils
import com.dorlebex.walkies.utils.AppRepository
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject
import com.dorlebex.ui.dialog.WalkiesAlertDialog
import androidx.compose.runtime.MutableState

/**
 * Koin supplies the view model, repository, database and subscription helper by default, so
 * callers usually pass only the id and activity type.
 */
@Composable
fun SittingDetailsScreen(
    id: String,
    activityType: ActivityType,
    model: SittingDetailsScreenViewModel = koinViewModel(),
    repository: AppRepository = koinInject(),
    database: AppDatabase = koinInject(),
    utils: SubscriptionUtils = koinInject()
) {
    // flow values
    val activityStateHolder = model.activityState.collectAsState()
    // The holder is passed to child composables so they read the current value themselves, while
    // the delegated value drives the loading, failure or success branch below.
    val activityState by activityStateHolder

    // state holders
    val pagerIndex: MutableState<Int> = remember { mutableIntStateOf(0) }
    val showDeleteDialog: MutableState<Boolean> = remember { mutableStateOf(false) }
    // Null means no sheet is open. Each sheet below compares against one enum value, so setting
    // this to null closes whichever sheet is showing.
    val showBottomSheet: MutableState<DropInBottomSheetType?> = remember { mutableStateOf(null) }
    val context = LocalContext.current
    // Skipping the partial state makes the sheet open fully and hide in one step.
    val modalBottomSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val coroutineScope = rememberCoroutineScope()
    val companyHolder = model.company.collectAsState()
    val company by companyHolder
    // A non-null value opens the image dialog, and dismissing it sets the value back to null. The
    // pager pages receive this holder and the video holder so tapped media can open a dialog.
    val imageUrl = remember { mutableStateOf<String?>(null) }
    val videoUrl = remember { mutableStateOf<String?>(null) }
    val scrollBehavior = TopAppBarDefaults.pinnedScrollBehavior(rememberTopAppBarState())
    // The page count is fixed at four, whatever the activity type or the loaded data.
    val pagerState = rememberPagerState { 4 }

    // Any other activity type yields a null title, which is handed to the top bar as is.
    val title = when (activityType) {
        ActivityType.dropIn -> "Drop in details"
        ActivityType.boarding -> "Boarding details"
        ActivityType.homeSitting -> "Home sitting details"
        ActivityType.overnight -> "Overnight details"
        ActivityType.daycare -> "Daycare details"
        ActivityType.training -> "Training details"
        else -> null
    }

    // Set by the upload collector and read by the top bar.
    var showUploadIcon = remember { mutableStateOf(false) }

    // Request sittingModel
    LaunchedEffect(key1 = Unit) {
        model.getSitting(id)
    }

    // Runs once for the screen's lifetime and keeps collecting the upload table: the icon shows
    // while a queued upload belongs to this sitting, which is reloaded once that upload is done.
    LaunchedEffect(key1 = Unit) {
        database.uploadDataDao().getAll()
            .collect(SittingDetailsUploadCollector(model, id, activityStateHolder, showUploadIcon))
    }

            // The top bar and the floating button are built by calling the result of these content
            // constructors straight away. Both get the pager state and the bottom-sheet holder, so
            // they can move pages and open sheets.
            Scaffold(
                modifier = Modifier.nestedScroll(scrollBehavior.nestedScrollConnection),
                topBar = {
                    SittingDetailsTopBarContent(
                        appBarTitle = title,
                        appRepository = repository,
                        scrollBehavior = scrollBehavior,
                        context = context,
                        activityType = activityType,
                        showUploadIcon = showUploadIcon,
                        viewModel = model,
                        id = id,
                        activityState = activityStateHolder,
                        showDeleteDialog = showDeleteDialog,
                        pagerState = pagerState,
                        scope = coroutineScope,
                        company = companyHolder,
                        bottomSheetType = showBottomSheet
                    )()
                },
                floatingActionButton = {
                    SittingDetailsVisibilityContent(
                        pagerState = pagerState,
                        bottomSheetType = showBottomSheet
                    )()
                }
            ) { innerPadding ->
                when (activityState) {
                    // show loading screen
                    is NetworkResponse.Loading -> FullscreenLoading(WalkiesTheme.colors.backgroundLight)

                    // show error screen
                    is NetworkResponse.Failure -> FullscreenError()

                    // show ui
                    is NetworkResponse.Success -> {
                        // A success with null data renders nothing under the top bar.
                        activityState.data?.let {
                            Column(
                                modifier = Modifier
                                    .fillMaxSize()
                                    .padding(top = innerPadding.calculateTopPadding()),
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start
                            ) {
                                // Each page index is handed to a page object built from the loaded
                                // data. User swiping is on, and the top bar can also move pages
                                // through the same pager state.
                                HorizontalPager(
                                    state = pagerState,
                                    userScrollEnabled = true
                                ) { page ->
                                    with(SittingDetailsPagerPage(it, model, imageUrl, videoUrl)) { invoke(page) }
                                }
                            }
                        }
                    }
                }

            }

            // The dialogs sit outside the Scaffold so they draw over the whole screen. The
            // empty-string fallback is never reached, because the value was just checked for null.
            if (imageUrl.value != null) {
                ImageDialog(
                    url = imageUrl.value ?: "",
                    onDismiss = { imageUrl.value = null }
                )
            }

            if (videoUrl.value != null) {
                VideoDialog(
                    url = videoUrl.value ?: "",
                    onDismiss = { videoUrl.value = null }
                )
            }

            // On confirm, the delete is requested, the dialog is closed and the screen pops
            // itself. If the nav controller is null, no navigation happens.
            if (showDeleteDialog.value) {
                WalkiesAlertDialog(
                    title = "Delete Activity",
                    text = "Are you sure you want to delete this activity?",
                    confirmText = "Delete",
                    onConfirm = {
                        model.deleteActivity(id)
                        showDeleteDialog.value = false
                        repository.navController?.popBackStack()
                    },
                    dismissText = "Cancel",
                    onDismiss = { showDeleteDialog.value = false },
                    onDismissRequest = { showDeleteDialog.value = false }
                )
            }


            // The update sheet uses the shared sheet state, and the content receives that state
            // and the type holder so it can hide itself and clear the type.
            if (showBottomSheet.value == DropInBottomSheetType.UPDATE) {
                ModalBottomSheet(
                    onDismissRequest = { showBottomSheet.value = null },
                    sheetState = modalBottomSheetState,
                    containerColor = WalkiesTheme.colors.backgroundMedium,
                    contentWindowInsets = { WindowInsets(0.dp, 0.dp, 0.dp, 0.dp) }
                ) {
                    SittingDetailsBottomSheetContent(
                        activityState = activityStateHolder,
                        activityType = activityType,
                        coroutineScope = coroutineScope,
                        modalSheetState = modalBottomSheetState,
                        appRepository = repository,
                        viewModel = model,
                        context = context,
                        bottomSheetType = showBottomSheet
                    )
                }
            }

            // In the finish callback, the shared sheet state is hidden first. The type is cleared
            // only once that hide completes, so the sheet can animate out before the show flag
            // turns false.
            UploadVideoBottomSheet(
                show = showBottomSheet.value == DropInBottomSheetType.ADD_VIDEO,
                locationInfo = repository.mediaPickerLocation
            ) {
                coroutineScope.launch { modalBottomSheetState.hide() }
                    .invokeOnCompletion { showBottomSheet.value = null }
            }


            // Evaluated on every recomposition; values is null while loading or on failure, and
            // canAddPhotos decides from that and the company's subscription how many photos may
            // still be picked.
            val values = activityState.data
            // A missing company or subscription status falls back through orEmpty before the enum
            // conversion.
            val status = company?.subscriptionStatus.orEmpty().toSubscriptionStatusEnum()
            // Despite its name, this value is the photo limit passed as maxPhotos below. It comes
            // from the loaded sitting, which is null while loading or on failure, and from the
            // company's subscription.
            val show = utils.canAddPhotos(values, status)

            UploadPhotoBottomSheet(
                show = showBottomSheet.value == DropInBottomSheetType.ADD_PHOTO,
                maxPhotos = show,
                locationInfo = repository.mediaPickerLocation,
                asyncUpload = true
            ) {
                // Same hide-then-clear order as the video sheet, so the photo sheet closes the
                // same way.
                coroutineScope.launch { modalBottomSheetState.hide() }
                    .invokeOnCompletion { showBottomSheet.value = null }
            }
        }
