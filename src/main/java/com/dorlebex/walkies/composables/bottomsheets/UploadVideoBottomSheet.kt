/*
 * Shows a modal bottom sheet with two ways to add a video for background upload: picking one from
 * the gallery or recording one with the camera. The caller's show flag drives visibility. Each
 * option animates the sheet closed, calls hide once that animation finishes, and hands
 * locationInfo to the hosting MediaPicker. Camera capture runs only after PermissionsUtils reports
 * the permission granted, and a denial posts a snackbar through the injected AppRepository.
 */
package com.dorlebex.walkies.composables.bottomsheets

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.PhotoLibrary
import androidx.compose.material.icons.rounded.Videocam
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.dorlebex.ui.components.sheet.SheetOption
import com.dorlebex.ui.components.sheet.SheetOptionData
import com.dorlebex.ui.space.SafeNavBarSpace
import com.dorlebex.ui.theme.WalkiesTheme
import com.dorlebex.walkies.MediaLocationInfo
import com.dorlebex.walkies.media.MediaPicker
import com.dorlebex.walkies.utils.AppRepository
import com.dorlebex.walkies.utils.permissions.PermissionsUtils
import kotlinx.coroutines.launch
import org.koin.compose.koinInject

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun UploadVideoBottomSheet(
    show: Boolean,
    appRepository: AppRepository = koinInject(),
    locationInfo: MediaLocationInfo,
    hide: () -> Unit,
) {
    // Passing true skips the half-expanded state, so the sheet opens fully and closes in a single
    // step.
    val sheetState = rememberModalBottomSheetState(true)
    // This scope is tied to the composition and runs sheetState.hide(), a suspending animation.
    val coroutineScope = rememberCoroutineScope()
    // Both options cast this to MediaPicker (MainActivity), so the sheet must be hosted in that activity or a
    // click throws ClassCastException.
    val context = LocalContext.current

    // When show is false nothing is composed, but sheetState stays remembered for the next time
    // the sheet opens.
    if (show) {
        ModalBottomSheet(
            onDismissRequest = { hide() },
            sheetState = sheetState,
            containerColor = WalkiesTheme.colors.backgroundMedium,
            contentWindowInsets = { WindowInsets(0.dp) }
        ) {
            Column {
                // The picker starts right away without waiting for the hide animation.
                // invokeOnCompletion calls hide() even if the launch is cancelled, so the caller's
                // flag is reset either way.
                SheetOption(
                    data = SheetOptionData(
                        Icons.Rounded.PhotoLibrary,
                        "Select From Gallery",
                        onClick = {
                            coroutineScope.launch { sheetState.hide() }.invokeOnCompletion { hide() }
                            (context as MediaPicker).pickVideoForBackgroundUpload(locationInfo)
                        }
                    )
                )

                // The sheet closes before the permission result arrives, so the denial snackbar
                // appears after the sheet is gone.
                SheetOption (
                    data = SheetOptionData(
                        Icons.Rounded.Videocam,
                        "Capture Video",
                        onClick = {
                            coroutineScope.launch { sheetState.hide() }.invokeOnCompletion { hide() }
                            PermissionsUtils.requestCameraAccess(
                                context,
                                onPermissionDenied = {
                                    appRepository.showSnackbar("Camera permission is required for this operation")
                                },
                                onPermissionGranted = { (context as MediaPicker).captureVideoForBackgroundUpload(locationInfo) }
                            )
                        }
                    )
                )
                // The content window insets are zero, so this adds space at the bottom to keep the
                // options clear of the navigation bar.
                SafeNavBarSpace()
            }
        }
    }
}
