package com.dorlebex.ui.dialog

import android.net.Uri
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Cancel
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.dorlebex.ui.video.VideoPlayer

/**
 * A full-screen dialog that plays a single video.
 *
 * Embeds a [VideoPlayer] and displays a close button at the top-end corner.
 * Disables the platform default window width.
 *
 * @param url The remote URL of the video to play.
 * @param onDismiss Callback invoked when the dialog should be dismissed.
 */
@Composable
public fun VideoDialog(
    url: String,
    onDismiss: () -> Unit
) {
    val properties = DialogProperties(
        usePlatformDefaultWidth = false
    )
    Dialog(onDismissRequest = onDismiss, properties = properties) {
        // The Box fills the window so TopEnd alignment puts the close button in the screen corner.
        Box(modifier = Modifier.fillMaxSize()) {
            // The player instance is not needed here
            VideoPlayer(uri = Uri.parse(url)) { }
            // Declared after the player, so it is drawn on top and gets touches before the video
            // surface.
            IconButton(
                onClick = onDismiss,
                modifier = Modifier.align(Alignment.TopEnd).padding(24.dp)
            ) {
                Icon(
                    imageVector = Icons.Rounded.Cancel,
                    contentDescription = null,
                    tint = Color.White
                )
            }
        }
    }
}
