package com.dorlebex.ui.dialog

import androidx.compose.foundation.clickable
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import coil.compose.AsyncImage

/**
 * A full-screen dialog that displays a single image.
 *
 * Provides a modal view for an image fetched from a remote URL.
 * Disables the platform default window width, and allows dismissal
 * by tapping on the image.
 *
 * @param url The remote URL of the image to display.
 * @param onDismiss Callback invoked when the dialog should be dismissed.
 */
@Composable
public fun ImageDialog(
    url: String,
    onDismiss: () -> Unit,
) {
    // Turning off the platform default width lets the image size itself instead of being held to
    // the standard dialog width.
    val properties = DialogProperties(
        usePlatformDefaultWidth = false
    )
    // Back presses and outside taps dismiss through onDismissRequest; tapping the image itself
    // calls the same callback.
    Dialog(onDismissRequest = onDismiss, properties = properties) {
        AsyncImage(
            model = url,
            contentDescription = null,
            modifier = Modifier.clickable {
                onDismiss()
            }
        )
    }
}
