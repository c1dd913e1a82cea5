/*
 * Opens the delete confirmation by storing DeleteType.VIDEO with the video's URL in the shared
 * dialog state.
 */
package com.dorlebex.walkies.features.activities.walk

import androidx.compose.runtime.MutableState
import com.dorlebex.model.firestore.Video

/**
 * Delete video action. Displays the confirm deletion dialog.
 */
internal class DeleteVideoAction(
    private val video: Video,
    private val showDeleteDialog: MutableState<Pair<DeleteType, String>?>
) : () -> Unit {
    override fun invoke() {
        // A video without a URL returns early and leaves the dialog state unchanged.
        val url = video.url ?: return
        showDeleteDialog.value = DeleteType.VIDEO to url
    }
}
