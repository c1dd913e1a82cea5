package com.dorlebex.walkies.features.activities.walk

import androidx.compose.runtime.MutableState

/**
 * Action invoked when a walk image is clicked, showing the dialog.
 */
internal class ShowPhotoAction(
    private val walkImage: String,
    private val showPhotoDialog: MutableState<String?>
) : () -> Unit {
    /**
     * Setting the image string makes the photo dialog non-null, which shows it; clearing it back
     * to null is left to the dialog.
     */
    override fun invoke() {
        showPhotoDialog.value = walkImage
    }
}
