/*
 * Shows a live walk or taxi activity: a fullscreen loader until the view model reports ready, then
 * a tracking map overlaid with a distance and time card, a control cluster and bottom buttons,
 * with a dog pager below. Photo and video picks from other screens arrive as events on
 * AppRepository and reach the view model only when tagged WALK or TAXI. Distance flows from the
 * map's onUpdate into the view model and back to the card through distanceState. Navigation goes
 * through the repository's nav controller, and the video button runs a suspend subscription check
 * in the screen's coroutine scope before opening the video sheet.
 */
package com.dorlebex.walkies.features.activities.walk

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import com.dorlebex.core.link.ShareUtils
import com.dorlebex.core.number.convertSecondsToHMS
import com.dorlebex.core.number.convertSecondsToMS
import com.dorlebex.location.repo.LocationRepo
import com.dorlebex.maps.composables.TrackingMap
import com.dorlebex.maps.composables.vm.TrackingMapViewModel
import com.dorlebex.model.ActivityType
import com.dorlebex.model.firestore.Company
import com.dorlebex.model.firestore.toSubscriptionStatusEnum
import com.dorlebex.network.repo.MediaPickerLocation
import com.dorlebex.network.usecase.ActivityUseCase
import com.dorlebex.ui.loading.FullscreenLoading
import com.dorlebex.walkies.MediaLocationInfo
import com.dorlebex.walkies.composables.bottomsheets.UploadPhotoBottomSheet
import com.dorlebex.walkies.composables.bottomsheets.UploadVideoBottomSheet
import com.dorlebex.walkies.features.activities.walk.composables.WalkBottomButtons
import com.dorlebex.walkies.features.activities.walk.composables.WalkDistanceTimeCard
import com.dorlebex.walkies.features.activities.walk.composables.WalkGridCluster
import com.dorlebex.walkies.features.activities.walk.vm.WalkScreenViewModel
import com.dorlebex.walkies.subscription.SubscriptionUtils
import com.dorlebex.walkies.subscription.VideoUploadStatus
import com.dorlebex.walkies.utils.AppRepository
import com.dorlebex.walkies.utils.nav.WalkiesNav
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject
import org.koin.core.parameter.parametersOf
import kotlinx.coroutines.launch

/**
 * Koin supplies every dependency by default; the screen view model is created with activityId as
 * its parameter, while the tracking map view model takes none.
 */
@Composable
fun WalkScreen(
    activityId: String,
    activityType: ActivityType,
    activityUseCase: ActivityUseCase = koinInject(),
    locationRepo: LocationRepo = koinInject(),
    appRepository: AppRepository = koinInject(),
    viewModel: WalkScreenViewModel = koinViewModel { parametersOf(activityId) },
    trackingMapViewModel: TrackingMapViewModel = koinViewModel(),
    subscriptionUtils: SubscriptionUtils = koinInject()
) {
    val context = LocalContext.current
    // The scope is tied to this composition, so a video check still running when the screen leaves
    // is cancelled with it.
    val scope = rememberCoroutineScope()

    // Every other state flow is collected only inside the ready branch, so nothing reads activity
    // data before init has finished.
    val ready by viewModel.ready.collectAsState()

    // With a Unit key this runs once per entry into composition; recomposition, or a new
    // activityId or activityType, does not rerun init.
    LaunchedEffect(Unit) { viewModel.init(context, activityType) }

    // The collect suspends for as long as the screen is composed; first is the picker location and
    // second is the picked item, and events tagged with any other location are dropped.
    LaunchedEffect(Unit) {
        appRepository.photoUriSelectedEvent.collect {
            if (it.first == MediaPickerLocation.WALK || it.first == MediaPickerLocation.TAXI) {
                viewModel.addPhoto(it.second)
            }
        }
    }

    // Mirrors the photo collector for videos, with the same WALK or TAXI filter.
    LaunchedEffect(Unit) {
        appRepository.videoSelectedEvent.collect {
            if (it.first == MediaPickerLocation.WALK || it.first == MediaPickerLocation.TAXI) {
                viewModel.addVideo(it.second)
            }
        }
    }

    // Each sheet reads its flag as show and clears it through its hide callback, so the flags are
    // the only open or closed state.
    var openPhotoBottomSheet by remember { mutableStateOf(false) }
    var openVideoBottomSheet by remember { mutableStateOf(false) }

    // Both exit paths clear this before popping back, which removes TrackingMap from the tree on
    // the next recomposition.
    var showMap by remember { mutableStateOf(true) }

    Scaffold {
        if (!ready) {
            FullscreenLoading(Color.White)
        } else {
            val distanceState = viewModel.distanceState.collectAsState()
            val activityState = viewModel.activityState.collectAsState()
            val durationState = viewModel.durationState.collectAsState()
            val noteState = viewModel.noteState.collectAsState()
            val company = viewModel.company.collectAsState()

            // A walk type gives WALK; any other type, null included, gives TAXI, so a null type is
            // treated as a taxi here, unlike in the share callback.
            val info = MediaLocationInfo(
                location = if (activityState.value.type == ActivityType.walk) {
                    MediaPickerLocation.WALK
                } else {
                    MediaPickerLocation.TAXI
                },
                identifier = activityState.value.id
            )

            // A missing company yields an empty status string, which is still converted to an
            // enum; the result is passed as the sheet's maxPhotos.
            val canAddPhotos = subscriptionUtils.canAddPhotos(activityState.value, company.value?.subscriptionStatus.orEmpty().toSubscriptionStatusEnum())

            UploadPhotoBottomSheet(
                show = openPhotoBottomSheet,
                maxPhotos = canAddPhotos,
                locationInfo = info,
                asyncUpload = true,
                hide = { openPhotoBottomSheet = false }
            )

            // Built the same way as info, from the same activity state.
            val videoInfo = MediaLocationInfo(
                location = if (activityState.value.type == ActivityType.walk) {
                    MediaPickerLocation.WALK
                } else {
                    MediaPickerLocation.TAXI
                },
                identifier = activityState.value.id
            )

            UploadVideoBottomSheet(
                show = openVideoBottomSheet,
                locationInfo = videoInfo,
                hide = { openVideoBottomSheet = false }
            )

            Column(Modifier.fillMaxSize()) {

                // Overrides system back: it pops to the "home" route with inclusive false, so home
                // stays on the stack as the new top.
                BackHandler {
                    showMap = false
                    appRepository.navController?.popBackStack("home", false)
                }

                // weight(1f) lets the map box take all height left over after the pager box below
                // it is measured.
                Box(Modifier.weight(1f)) {
                    if (showMap) {
                        TrackingMap(
                            modifier = Modifier.fillMaxSize(),
                            onUpdate = { viewModel.updateDistance(it.distance) },
                            locationRepo = locationRepo,
                            trackingMapViewModel = trackingMapViewModel
                        )
                    }

                    // Duration is in seconds, so 3599 goes through convertSecondsToMS and 3600
                    // goes through convertSecondsToHMS.
                    WalkDistanceTimeCard(
                        modifier = Modifier
                            .padding(top = it.calculateTopPadding()),
                        // Hours are only shown once the walk lasts an hour or more
                        time = if (durationState.value >= 3600)
                            durationState.value.convertSecondsToHMS()
                        else durationState.value.convertSecondsToMS(),
                        distance = distanceState.value
                    )

                    // Top padding comes from the Scaffold so the cluster clears the top inset. End
                    // navigates to the walk end route for activityId. Center recenters the map and
                    // turns user tracking back on. Share falls back to the walk type when the
                    // activity type is null.
                    WalkGridCluster(
                        modifier = Modifier
                            .align(Alignment.TopEnd)
                            .padding(top = it.calculateTopPadding()),
                        onClosePressed = {
                            showMap = false
                            appRepository.navController?.popBackStack("home", false)
                        },
                        onEndPressed = {
                            appRepository.navController?.navigate(
                                WalkiesNav.RouteCreator.walkEnd(
                                    activityId
                                )
                            )
                        },
                        onCenterPressed = {
                            trackingMapViewModel.centerClicked()
                            trackingMapViewModel.updateUserTracking(true)
                        },
                        onSharePressed = {
                            ShareUtils.share(
                                context,
                                activityState.value.type ?: ActivityType.walk,
                                activityId
                            )
                        }
                    )

                    // Notes navigates with activityId and a fixed petId argument. Video work is
                    // launched in the screen scope because videoPressed suspends.
                    WalkBottomButtons(
                        modifier = Modifier.align(Alignment.BottomStart),
                        onNotesPressed = {
                            appRepository.navController?.navigate(
                                WalkiesNav.RouteCreator.notes(
                                    petId = "EMPTY",
                                    activityId = activityId
                                )
                            )
                        },
                        onPhotosPressed = { openPhotoBottomSheet = true },
                        onVideoPressed = {
                            scope.launch {
                                // The sheet is opened through a lambda so this helper can set the
                                // screen's local flag without holding it.
                                videoPressed(
                                    viewModel = viewModel,
                                    repository = appRepository,
                                    company = company,
                                    openVideoBottomSheet = { openVideoBottomSheet = true }
                                )
                            }
                        }
                    )
                }

                // The white background sits behind the pager, which receives the Scaffold's bottom
                // padding to clear the bottom inset.
                Box(Modifier.background(Color.White)) {
                    // The dog list and the image and video lists all come from the current
                    // activityState, so the pager refreshes whenever that flow emits.
                    DogBottomSheetPager(
                        pets = activityState.value.dogs,
                        activityId = activityId,
                        walkImages = activityState.value.walkImages,
                        walkVideos = activityState.value.walkVideos,
                        // Dog counts and media deletions go through the tracker, which saves them.
                        onDogsUpdated = { viewModel.updateDogs(it) },
                        deleteMedia = { viewModel.deleteMedia(it) },
                        bottomPadding = it.calculateBottomPadding()
                    )
                }
            }
        }
    }
}

/**
 * Video button: opens the video sheet while the subscription allows another video on this walk.
 */
private suspend fun videoPressed(
    viewModel: WalkScreenViewModel,
    repository: AppRepository,
    company: State<Company?>,
    openVideoBottomSheet: () -> Unit
) {
    // The company status is read at press time, with an empty string when there is no company.
    // Both over-limit results share one snackbar, a missing subscription routes to the
    // "subscription" screen, and an unknown error shows a generic snackbar. Only OK opens the
    // sheet.
    when (viewModel.canUploadVideo(company.value?.subscriptionStatus.orEmpty().toSubscriptionStatusEnum())) {
        VideoUploadStatus.OK -> openVideoBottomSheet()
        VideoUploadStatus.ERROR_OVER_LIMIT_PLUS,
        VideoUploadStatus.ERROR_OVER_LIMIT_PRO -> repository.showSnackbar("You have reached the limit for the number of videos for this activity")
        // Navigation is skipped silently when the repository has no nav controller.
        VideoUploadStatus.ERROR_NOT_SUBBED -> repository.navController?.navigate("subscription")
        VideoUploadStatus.ERROR_UNKNOWN -> repository.showSnackbar("An error has occurred")
    }
}
