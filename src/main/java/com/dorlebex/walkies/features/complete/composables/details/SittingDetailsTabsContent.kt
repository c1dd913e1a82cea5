/*
 * Shows a row of Photo and Video buttons above a tab bar that drives the sitting details pager.
 * Each button writes a MediaLocationInfo target into the shared repository.mediaPickerLocation and
 * only then sets bottomSheetType, so the target is in place before the sheet type changes. The
 * Video button first asks the view model whether the company's subscription status allows another
 * upload, and may show a snackbar or navigate instead. Tab taps launch a page change in the
 * supplied scope.
 */
package com.dorlebex.walkies.features.complete.composables.details

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.CameraAlt
import androidx.compose.material.icons.rounded.Videocam
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dorlebex.model.ActivityType
import com.dorlebex.model.PetSittingUpdateType
import com.dorlebex.model.activity.Update
import com.dorlebex.model.firestore.Company
import com.dorlebex.model.firestore.toSubscriptionStatusEnum
import com.dorlebex.model.ui.tabs.SittingTabs
import com.dorlebex.network.repo.MediaPickerLocation
import com.dorlebex.ui.WalkiesTabBar
import com.dorlebex.ui.components.buttons.WalkiesInlineButton
import com.dorlebex.ui.space.SpaceH
import com.dorlebex.walkies.MediaLocationInfo
import com.dorlebex.walkies.features.activities.dropin.model.DropInBottomSheetType
import com.dorlebex.walkies.features.complete.composables.details.vm.SittingDetailsScreenViewModel
import com.dorlebex.walkies.subscription.VideoUploadStatus
import com.dorlebex.walkies.utils.AppRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The company and bottomSheetType holders are read or written inside click lambdas, so each tap
 * sees the current company value rather than the one present at composition.
 */
internal class SittingDetailsTabsContent(
    private val pagerState: PagerState,
    private val scope: CoroutineScope,
    private val repository: AppRepository,
    private val activityType: ActivityType,
    private val id: String,
    private val viewModel: SittingDetailsScreenViewModel,
    private val company: State<Company?>,
    private val bottomSheetType: MutableState<DropInBottomSheetType?>,
) {

    @Composable
    operator fun invoke() {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 0.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // Both buttons take weight 1f inside the spaced row, so they split the width
                // equally.
                WalkiesInlineButton(
                    modifier = Modifier.weight(1f),
                    title = "Photo",
                    icon = Icons.Rounded.CameraAlt,
                ) {
                    // The target location depends only on activityType: dropIn maps to CHECK_IN
                    // and every other type to BOARDING. The update type is the picture string
                    // value.
                    repository.mediaPickerLocation = (
                        MediaLocationInfo(
                            location = when (activityType) {
                                ActivityType.dropIn -> MediaPickerLocation.CHECK_IN
                                else -> MediaPickerLocation.BOARDING
                            },
                            identifier = id,
                            update = Update(
                                type = PetSittingUpdateType.picture.stringValue
                            )
                        )
                    )
                    // Set after mediaPickerLocation so the sheet type only changes once the target
                    // has been stored.
                    bottomSheetType.value = DropInBottomSheetType.ADD_PHOTO
                }
                WalkiesInlineButton(
                    modifier = Modifier.weight(1f),
                    title = "Video",
                    icon = Icons.Rounded.Videocam,
                ) {
                    // A null company or null subscriptionStatus becomes an empty string through
                    // orEmpty before it is converted to the enum, so the check still runs with no
                    // company loaded.
                    when (viewModel.canUploadVideo(company.value?.subscriptionStatus.orEmpty().toSubscriptionStatusEnum())) {
                        VideoUploadStatus.OK -> {
                            // Same target as the Photo button, except the update type is the video
                            // string value.
                            repository.mediaPickerLocation = (
                                MediaLocationInfo(
                                    location = when (activityType) {
                                        ActivityType.dropIn -> MediaPickerLocation.CHECK_IN
                                        else -> MediaPickerLocation.BOARDING
                                    },
                                    identifier = id,
                                    update = Update(
                                        type = PetSittingUpdateType.video.stringValue
                                    )
                                )
                            )
                            bottomSheetType.value = DropInBottomSheetType.ADD_VIDEO
                        }
                        // ERROR_OVER_LIMIT_PLUS and ERROR_OVER_LIMIT_PRO both show the same limit
                        // message; no sheet opens.
                        VideoUploadStatus.ERROR_OVER_LIMIT_PLUS -> {
                            repository.showSnackbar("You have reached the limit for the number of videos for this activity")

                        }
                        VideoUploadStatus.ERROR_OVER_LIMIT_PRO -> {
                            repository.showSnackbar("You have reached the limit for the number of videos for this activity")
                        }
                        // navController is nullable, so if it is unset the tap does nothing.
                        VideoUploadStatus.ERROR_NOT_SUBBED -> {
                            repository.navController?.navigate("subscription")
                        }
                        VideoUploadStatus.ERROR_UNKNOWN -> {
                            repository.showSnackbar("An error has occurred")
                        }
                    }
                }

            }

            SpaceH()
            // The list order fixes the page indices: Updates is 0, Details 1, Pets 2, Team 3. For
            // example, tapping Pets scrolls the pager to page 2.
            WalkiesTabBar(
                pagerState = pagerState,
                tabs = listOf(
                    SittingTabs.Updates, SittingTabs.Details, SittingTabs.Pets, SittingTabs.Team
                )
            ) { scope.launch { pagerState.scrollToPage(it) } }
        }
    }
}
