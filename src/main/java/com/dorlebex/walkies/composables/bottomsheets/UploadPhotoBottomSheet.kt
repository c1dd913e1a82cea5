/*
 * Shows a modal bottom sheet that offers a gallery or camera photo source, or a notice when no
 * more photos may be added. The caller's show flag controls whether the sheet is composed, and
 * hide() is the caller's way to clear it. Picking either option starts the sheet's close animation
 * and, without waiting for it, hands off to the MediaPicker host. The returnUriOnly and
 * asyncUpload flags choose which MediaPicker method runs. The camera path first requests
 * permission and reports a denial through the repository's snackbar.
 */
package com.dorlebex.walkies.composables.bottomsheets

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.CameraAlt
import androidx.compose.material.icons.rounded.PhotoLibrary
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.dorlebex.ui.components.sheet.SheetOption
import com.dorlebex.ui.components.sheet.SheetOptionData
import com.dorlebex.ui.space.SafeNavBarSpace
import com.dorlebex.ui.space.SpaceH
import com.dorlebex.ui.theme.WalkiesTheme
import com.dorlebex.walkies.MediaLocationInfo
import com.dorlebex.walkies.media.MediaPicker
import com.dorlebex.walkies.utils.AppRepository
import com.dorlebex.walkies.utils.permissions.PermissionsUtils
import kotlinx.coroutines.launch
import org.koin.compose.koinInject

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun UploadPhotoBottomSheet(
    show: Boolean,
    repository: AppRepository = koinInject(),
    maxPhotos: Int,
    locationInfo: MediaLocationInfo,
    returnUriOnly: Boolean = false,
    asyncUpload: Boolean = false,
    hide: () -> Unit
) {

    // Passing true skips the partially expanded stop, so the sheet opens straight to full height.
    val state = rememberModalBottomSheetState(true)
    val coroutineScope = rememberCoroutineScope()

    // The context is kept as is and only cast to MediaPicker when an option is tapped.
    val activity = LocalContext.current

    // When show is false the sheet leaves composition entirely, but the remembered state and scope
    // survive for the next showing.
    if (show) {

        // The content window insets are zeroed, so the content adds its own bottom spacing through
        // SafeNavBarSpace.
        ModalBottomSheet(
            onDismissRequest = { hide() },
            sheetState = state,
            containerColor = WalkiesTheme.colors.backgroundMedium,
            contentWindowInsets = { WindowInsets(0.dp) }
        ) {

            // Only exactly zero blocks uploads, and a negative count still shows both options.
            if (maxPhotos == 0) {
                SpaceH()
                Text(
                    text = "Maximum photo uploads reached",
                    style = WalkiesTheme.typography.paragraphRegular,
                    textAlign = TextAlign.Center
                )

                SafeNavBarSpace()
            } else Column {


                SheetOption(
                    data = SheetOptionData(
                        icon = Icons.Rounded.PhotoLibrary,
                        title = "Select From Gallery") {
                        // invokeOnCompletion runs hide() after the animation finishes or is
                        // cancelled, while the picker below launches at once.
                        coroutineScope.launch { state.hide() }.invokeOnCompletion { hide() }

                        // returnUriOnly takes precedence over asyncUpload. Only the
                        // background-upload path receives maxPhotos, and every path assumes the
                        // composition's context is a MediaPicker (MainActivity), failing with a cast exception
                        // otherwise.
                        if (returnUriOnly) (activity as MediaPicker).pickPhotoAndReturnUri(locationInfo)
                        else if (asyncUpload) (activity as MediaPicker).pickPhotoForBackgroundUpload(locationInfo, maxPhotos)
                        else (activity as MediaPicker).pickPhoto(locationInfo)

                    }
                )

                SheetOption(
                    data = SheetOptionData(
                        icon = Icons.Rounded.CameraAlt,
                        title = "Capture Photo") {
                        coroutineScope.launch { state.hide() }.invokeOnCompletion { hide() }
                        // The capture runs only once access is granted, and the capture calls pass
                        // no maxPhotos.
                        PermissionsUtils.requestCameraAccess(
                            context = activity,
                            onPermissionDenied = {
                                repository.showSnackbar("Camera permission is required for this operation")
                            }
                        ) {
                            if (returnUriOnly) (activity as MediaPicker).capturePhotoAndReturnUri(locationInfo)
                            else if (asyncUpload) (activity as MediaPicker).capturePhotoForBackgroundUpload(locationInfo)
                            else (activity as MediaPicker).capturePhoto(locationInfo)
                        }
                    }
                )

                // This keeps the last option clear of the navigation bar because the sheet's
                // insets were set to zero.
                SafeNavBarSpace()
            }
        }
    }
}
