/*
 * Draws the action row and tab bar for a drop-in or boarding activity screen. The Photo and Video
 * buttons do not pick media themselves: they store a MediaLocationInfo in the shared
 * appRepository.mediaPickerLocation and then set bottomSheetType, which the caller watches to open
 * the matching sheet. Video first asks the view model whether an upload is allowed for the
 * company's subscription status, and any refusal leads to a snackbar or navigation instead. Tab
 * taps scroll the shared pagerState inside the caller's coroutine scope.
 */
package com.dorlebex.walkies.features.activities.dropin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.CameraAlt
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material.icons.rounded.Videocam
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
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
import com.dorlebex.ui.theme.WalkiesTheme
import com.dorlebex.walkies.MediaLocationInfo
import com.dorlebex.walkies.features.activities.dropin.model.DropInBottomSheetType
import com.dorlebex.walkies.features.activities.dropin.vm.DropInViewModel
import com.dorlebex.walkies.subscription.VideoUploadStatus
import com.dorlebex.walkies.utils.AppRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun DropInScreenContent(
    pagerState: PagerState,
    scope: CoroutineScope,
    appRepository: AppRepository,
    activityType: ActivityType,
    activityId: String,
    viewModel: DropInViewModel,
    companyState: State<Company?>,
    bottomSheetType: MutableState<DropInBottomSheetType?>
){
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp), horizontalArrangement = Arrangement.spacedBy(16.dp), verticalAlignment = Alignment.Top) {
            WalkiesInlineButton(modifier = Modifier.weight(1f), title = "Photo", icon = Icons.Rounded.CameraAlt) {
                // Only ActivityType.dropIn maps to CHECK_IN; every other activity type falls
                // through to BOARDING. The Update carries the picture type so the picker knows
                // what kind of entry it is creating.
                appRepository.mediaPickerLocation = MediaLocationInfo(if(activityType == ActivityType.dropIn) MediaPickerLocation.CHECK_IN else MediaPickerLocation.BOARDING, activityId,
                    Update(type = PetSittingUpdateType.picture.stringValue))
                // This is set after the repository write, so the sheet opens with the target
                // location already filled in.
                bottomSheetType.value = DropInBottomSheetType.ADD_PHOTO
            }
            WalkiesInlineButton(modifier = Modifier.weight(1f), title = "Video", icon = Icons.Rounded.Videocam) {
                // A null company or a null subscriptionStatus becomes an empty string before
                // conversion, so the check always receives a value. The when covers each
                // VideoUploadStatus case this screen handles.
                when (viewModel.canUploadVideo(companyState.value?.subscriptionStatus.orEmpty().toSubscriptionStatusEnum())) {
                    VideoUploadStatus.OK -> {
                        // This is the same location rule as for photos, but the Update is tagged
                        // as video, and it is written only once the upload check passes.
                        appRepository.mediaPickerLocation = MediaLocationInfo(if(activityType == ActivityType.dropIn) MediaPickerLocation.CHECK_IN else MediaPickerLocation.BOARDING, activityId,
                            Update(type = PetSittingUpdateType.video.stringValue))
                        bottomSheetType.value = DropInBottomSheetType.ADD_VIDEO
                    }
                    // The Plus and Pro limit cases show the same message and open no sheet.
                    VideoUploadStatus.ERROR_OVER_LIMIT_PLUS -> {
                        appRepository.showSnackbar("You have reached the limit for the number of videos for this activity")
                    }
                    VideoUploadStatus.ERROR_OVER_LIMIT_PRO -> {
                        appRepository.showSnackbar("You have reached the limit for the number of videos for this activity")
                    }
                    VideoUploadStatus.ERROR_NOT_SUBBED -> {
                        // Because of the safe call, this does nothing if no navController is set.
                        appRepository.navController?.navigate("subscription")
                    }
                    VideoUploadStatus.ERROR_UNKNOWN -> {
                        appRepository.showSnackbar("An error has occurred")
                    }
                }
            }
            // End writes nothing to the repository and only asks the caller to show the END sheet.
            WalkiesInlineButton(modifier = Modifier.weight(1f), title = "End", icon = Icons.Rounded.Check, colors = ButtonDefaults.filledTonalButtonColors(containerColor = Color(0xFFE8FBF7), contentColor = WalkiesTheme.colors.secondary)) {
                bottomSheetType.value = DropInBottomSheetType.END
            }
        }
        SpaceH()
        // The tab bar reports the tapped index, so this list order must match the pager's page
        // order.
        val tabs = listOf(SittingTabs.Updates, SittingTabs.Details, SittingTabs.Pets, SittingTabs.Team)
        WalkiesTabBar(pagerState, tabs){ i ->
            scope.launch{
                pagerState.animateScrollToPage(i)
            }
        }
    }
}
