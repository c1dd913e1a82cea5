/*
 * Renders the screen for one running sitting activity: it asks the use case to load the activity,
 * runs the view model's timer while the screen is shown, and displays the loaded activity in a
 * four-page pager under an app bar with share and upload-queue actions. A single nullable
 * bottom-sheet type, shared with the app bar content and set by the "Add Update" button, decides
 * which sheet is open. Sheet choices add an update, start a walk or taxi, open notes, or end the
 * activity once no upload row for this activity remains. Pages open photo and video dialogs by
 * writing a URL into shared state. Each sheet closes by hiding its animation first and clearing
 * the sheet type only afterwards.
 */
package com.dorlebex.walkies.features.activities.dropin

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CheckCircle
import androidx.compose.material.icons.outlined.Share
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.material.icons.rounded.Notes
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.material3.rememberTopAppBarState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.dorlebex.core.link.ShareUtils
import com.dorlebex.model.ActivityType
import com.dorlebex.model.PetSittingUpdateType
import com.dorlebex.model.firestore.toSubscriptionStatusEnum
import com.dorlebex.network.NetworkResponse
import com.dorlebex.network.usecase.SittingUseCase
import com.dorlebex.ui.appbar.WalkiesAppBarAction
import com.dorlebex.ui.appbar.WalkiesSmallAppBar
import com.dorlebex.ui.components.buttons.WalkiesExtendedFAB
import com.dorlebex.ui.components.sheet.SheetOption
import com.dorlebex.ui.components.sheet.SheetOptionData
import com.dorlebex.ui.dialog.ImageDialog
import com.dorlebex.ui.dialog.VideoDialog
import com.dorlebex.ui.error.FullscreenError
import com.dorlebex.ui.extensions.getTitle
import com.dorlebex.ui.loading.FullscreenLoading
import com.dorlebex.ui.space.SafeNavBarSpace
import com.dorlebex.ui.theme.WalkiesTheme
import com.dorlebex.walkies.composables.bottomsheets.UploadPhotoBottomSheet
import com.dorlebex.walkies.composables.bottomsheets.UploadVideoBottomSheet
import com.dorlebex.walkies.features.activities.dropin.composables.DropInBottomSheet
import com.dorlebex.walkies.features.activities.dropin.model.DropInBottomSheetType
import com.dorlebex.walkies.features.activities.dropin.vm.DropInViewModel
import com.dorlebex.walkies.room.AppDatabase
import com.dorlebex.walkies.subscription.SubscriptionUtils
import com.dorlebex.walkies.utils.AppRepository
import com.dorlebex.walkies.utils.nav.WalkiesNav
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject

/**
 * Both opt-ins are needed because ModalBottomSheet, its sheet state and HorizontalPager are marked
 * experimental in the libraries used here.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalFoundationApi::class)
@Composable
fun DropInScreen(
    activityId: String,
    activityType: ActivityType,
    sittingUseCase: SittingUseCase = koinInject(),
    appRepository: AppRepository = koinInject(),
    viewModel: DropInViewModel = koinViewModel(),
    subscriptionUtils: SubscriptionUtils = koinInject(),
    appDatabase: AppDatabase = koinInject(),
) {
    //state
    val bottomSheetTypeState = remember { mutableStateOf<DropInBottomSheetType?>(null) }
    // The delegate edits the same State object that is also handed whole to DropInScreenContent,
    // so the app bar content and this screen open and close the same sheets.
    var bottomSheetType by bottomSheetTypeState
    // Skipping the partially expanded state makes every sheet open fully expanded and hide
    // straight to closed.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // Drives the loading, error and pager branches of the Scaffold body and feeds the photo limit
    // and the share link.
    val activityState = viewModel.activityState.collectAsState()
    // Read as the app bar title only for drop-in activities.
    val time = viewModel.timeState.collectAsState()
    val company = viewModel.company.collectAsState()
    val coroutineScope = rememberCoroutineScope()
    val context = LocalContext.current
    // The page count is fixed at 4. DropInPagerContent handles page indices 0 to 3.
    val pagerState = rememberPagerState(pageCount = { 4 })

    //side effects
    LaunchedEffect(Unit) {
        // The request runs in the composition's scope, and its return value is not used; the
        // screen reads the activity from viewModel.activityState.
        coroutineScope.launch {
            sittingUseCase.getActivity(activityId)
        }
    }

    // With a Unit key the timer starts once when the screen enters composition and is stopped when
    // it leaves, so leaving never leaves a timer running.
    DisposableEffect(Unit) {
        viewModel.startTimer(activityType)
        onDispose {
            viewModel.stopTimer()
        }
    }

    LaunchedEffect(Unit) {
        // This collect suspends for as long as the screen is composed, handing each selected-video
        // event to a collector built around the view model.
        appRepository.videoSelectedEvent.collect(VideoUrlsCollector(viewModel))
    }

    // The first argument is the visibility flag, so the video sheet shows only while the sheet
    // type is ADD_VIDEO; the trailing lambda is its dismiss handler.
    UploadVideoBottomSheet(
        bottomSheetType == DropInBottomSheetType.ADD_VIDEO,
        locationInfo = appRepository.mediaPickerLocation
    ) {
        coroutineScope.launch {
            sheetState.hide()
        }.invokeOnCompletion {
            // The type is cleared only after hide() completes, so the sheet leaves composition
            // after its closing animation instead of vanishing mid-slide.
            bottomSheetType = null
        }
    }

    // The photo limit comes from the subscription rules, applied to the loaded activity (null
    // until loaded) and to the company's subscription status; a missing company or status is
    // passed on as an empty string.
    UploadPhotoBottomSheet(
        bottomSheetType == DropInBottomSheetType.ADD_PHOTO,
        maxPhotos = subscriptionUtils.canAddPhotos(
            activityState.value.data,
            company.value?.subscriptionStatus.orEmpty().toSubscriptionStatusEnum()
        ),
        locationInfo = appRepository.mediaPickerLocation,
        asyncUpload = true
    ) {
        coroutineScope.launch {
            sheetState.hide()
        }.invokeOnCompletion {
            bottomSheetType = null
        }
    }

    // Only UPDATE and END are drawn here; ADD_PHOTO and ADD_VIDEO are handled by the upload sheets
    // above, and null means no sheet.
    when (bottomSheetType) {
        DropInBottomSheetType.UPDATE -> {
            // Zero insets let the sheet draw to the bottom edge; the END sheet adds
            // SafeNavBarSpace itself to stay clear of the navigation bar.
            ModalBottomSheet(
                onDismissRequest = { bottomSheetType = null },
                sheetState = sheetState,
                containerColor = WalkiesTheme.colors.backgroundMedium,
                contentWindowInsets = { WindowInsets(0.dp, 0.dp, 0.dp, 0.dp) }
            ) {
                // The sheet content appears only once activity data exists; the callback's pair
                // carries the chosen update in its second value, whose type string selects one of
                // three branches: note, walk or taxi, or any other update.
                activityState.value.data?.let { activity ->
                    DropInBottomSheet(activityType, activity.pets) { createUpdate ->
                        if (createUpdate.second.type == PetSittingUpdateType.note.stringValue) {
                            coroutineScope.launch {
                                sheetState.hide()
                                // invokeOnCompletion runs after the hide and this 200 ms pause
                                // finish, so navigation to the notes screen starts only after the
                                // sheet has slid away.
                                delay(200)
                            }.invokeOnCompletion {
                                // The false flag opens notes as a plain note; the END sheet's "End
                                // with Note" passes true instead.
                                appRepository.navController?.navigate(
                                    WalkiesNav.RouteCreator.dropInNotes(
                                        activityId,
                                        activityType,
                                        false
                                    )
                                )
                            }
                        } else if (createUpdate.second.type == PetSittingUpdateType.walk.stringValue || createUpdate.second.type == PetSittingUpdateType.taxi.stringValue) {
                            // Any type that reaches this branch is either walk or taxi, so
                            // everything other than walk maps to taxi.
                            val walkType = if (createUpdate.second.type == PetSittingUpdateType.walk.stringValue) ActivityType.walk else ActivityType.taxi
                            coroutineScope.launch {
                                sheetState.hide()
                            }.invokeOnCompletion {
                                // Hiding and clearing run in parallel with createWalkOrTaxi below,
                                // which does not wait for the sheet to close; navigation happens
                                // only when the view model hands back the new walk id.
                                bottomSheetType = null
                            }
                            //create walk/taxi
                            viewModel.createWalkOrTaxi(context, walkType)
                            { walkId ->
                                appRepository.navController?.navigate(
                                    WalkiesNav.RouteCreator.walkModal(
                                        walkId,
                                        walkType
                                    )
                                )
                            }
                        } else {
                            // The update is handed to the view model before the sheet starts
                            // hiding.
                            viewModel.addUpdate(createUpdate.second)
                            coroutineScope.launch {
                                sheetState.hide()
                                delay(200)
                            }.invokeOnCompletion {
                                bottomSheetType = null
                            }
                        }
                    }
                }
            }
        }

        DropInBottomSheetType.END -> {
            ModalBottomSheet(
                onDismissRequest = { bottomSheetType = null },
                sheetState = sheetState,
                containerColor = WalkiesTheme.colors.backgroundMedium,
                contentWindowInsets = { WindowInsets(0.dp, 0.dp, 0.dp, 0.dp) }
            ) {
                // "End" first closes the sheet, then finishes the activity in a new coroutine
                // started from the completion handler.
                SheetOption(
                    SheetOptionData(
                        icon = Icons.Outlined.CheckCircle, title = "End", onClick = {
                            coroutineScope.launch {
                                sheetState.hide()
                            }.invokeOnCompletion {
                                bottomSheetType = null
                                // first with this predicate suspends until an emission of the
                                // upload table holds no row whose identifier equals activityId;
                                // for example, with rows for "A" and "B" and activityId "A" it
                                // waits until row "A" is removed, and with no matching row it
                                // continues at once.
                                coroutineScope.launch {
                                    //upload end drop in unless there is a video upload already in progress
                                    //if there is a video upload in progress, wait for it to finish and then upload drop in
                                    appDatabase.uploadDataDao().getAll().first { rows -> rows.none { it.identifier == activityId } }
                                    // The worker saves its media through the use case, so its state is the latest.
                                    sittingUseCase.petsActivityStateFlow.value.data?.let { activity ->
                                        sittingUseCase.finishActivity(
                                            activity, context
                                        ) {
                                            // Pops every destination above "home" while keeping
                                            // home itself on the stack.
                                            appRepository.navController?.popBackStack(
                                                "home",
                                                false
                                            )
                                        }
                                    }
                                }
                            }
                        })
                )
                // Navigates straight to the notes screen with the end flag set, without hiding or
                // clearing the sheet first.
                SheetOption(SheetOptionData(icon = Icons.Rounded.Notes, title = "End with Note",
                    onClick = {
                        appRepository.navController?.navigate(
                            WalkiesNav.RouteCreator.dropInNotes(
                                activityId,
                                activityType,
                                true
                            )
                        )
                    })
                )
                SafeNavBarSpace()
            }
        }

        else -> {
            //do nothing
        }
    }

    // Pages write a URL here to open the full-screen image dialog; dismissing it resets the value
    // to null.
    val photoKey = remember {
        mutableStateOf<String?>(null)
    }
    // Same mechanism as photoKey, for the video dialog.
    val videoKey = remember {
        mutableStateOf<String?>(null)
    }

    if (photoKey.value != null) {
        // The fallback only satisfies the nullable type; the check above guarantees a non-null
        // URL.
        ImageDialog(url = photoKey.value ?: "") {
            photoKey.value = null
        }
    }

    if (videoKey.value != null) {
        VideoDialog(url = videoKey.value ?: "") {
            videoKey.value = null
        }
    }

    // Returns to "home", keeping it on the stack, rather than stepping back one destination.
    BackHandler {
        appRepository.navController?.popBackStack("home", false)
    }

    val topAppBarState = rememberTopAppBarState()
    // The pinned behavior keeps the bar in place; the nestedScroll modifier on the Scaffold is
    // what feeds it the scroll events of the content.
    val scrollBehavior = TopAppBarDefaults.pinnedScrollBehavior(topAppBarState)

    BackHandler {
        // Resets the use case's activity state to loading before popping one destination, as the
        // app bar's back arrow also does before it pops to "home".
        sittingUseCase.setStateToLoading()
        appRepository.navController?.popBackStack()
    }

    // Controls whether the upload-queue action appears; it starts hidden until the upload table
    // reports rows.
    val showUploadIcon = remember {
        mutableStateOf(false)
    }

    LaunchedEffect(Unit) {
        // Every emission of the upload table goes to a collector given this activity's id and the
        // icon flag read by the app bar below.
        appDatabase.uploadDataDao().getAll().collect(DropInUploadIconCollector(activityId, showUploadIcon))
    }

    // The title is the running timer text for drop-ins and the localized activity title otherwise;
    // actions are rebuilt on each recomposition, with the upload icon placed before share.
    Scaffold(modifier = Modifier.nestedScroll(scrollBehavior.nestedScrollConnection),
        topBar = {
            WalkiesSmallAppBar(title = if (activityType == ActivityType.dropIn) time.value else stringResource(
                activityType.getTitle()
            ), containerColor = Color.White,
                navAction = WalkiesAppBarAction(icon = Icons.Rounded.ArrowBack, onClick = {
                    sittingUseCase.setStateToLoading()
                    appRepository.navController?.popBackStack("home", false)
                }), actions = mutableListOf<WalkiesAppBarAction>().apply {
                if (showUploadIcon.value) {
                    add(
                        WalkiesAppBarAction(icon = null, composable = {
                            DropInUploadIcon()
                        }, onClick = {
                            appRepository.navController?.navigate("upload_queue")
                        })
                    )
                }
                // Before the activity has loaded, an empty id is shared.
                add(
                    WalkiesAppBarAction(icon = Icons.Outlined.Share, onClick = {
                        ShareUtils.share(context, activityType, activityState.value.data?.id ?: "")
                    })
                )
            }, scrollBehavior = scrollBehavior, content = {
                DropInScreenContent(pagerState, coroutineScope, appRepository, activityType, activityId, viewModel, company, bottomSheetTypeState)
            })
        },
        floatingActionButton = {
            WalkiesExtendedFAB(
                modifier = Modifier,
                onClick = {
                    bottomSheetType = DropInBottomSheetType.UPDATE
                },
                icon = Icons.Rounded.Add,
                title = "Add Update"
            )
        }){ paddingValues ->
        BackHandler(true) {
            // This handler is composed inside the Scaffold body and, like the first one, pops back
            // to "home".
            appRepository.navController?.popBackStack("home", false)
        }
        // Loading and failure take the whole body; a success that carries null data draws nothing.
        when (val activity = activityState.value) {
            is NetworkResponse.Loading -> {
                FullscreenLoading(WalkiesTheme.colors.backgroundLight)
            }

            is NetworkResponse.Failure -> {
                FullscreenError()
            }

            is NetworkResponse.Success -> {
                // Only the top padding is applied, so the pager runs under the floating button to
                // the bottom edge; each page index from 0 to 3 is drawn by DropInPagerContent,
                // which shares the dialog keys with this screen.
                activity.data?.let { activity ->
                    HorizontalPager(
                        state = pagerState,
                        modifier = Modifier.padding(top = paddingValues.calculateTopPadding())
                    ) { page ->
                        with(DropInPagerContent(activity, viewModel, photoKey, videoKey)) { invoke(page) }
                    }
                }
            }
        }
    }
}
