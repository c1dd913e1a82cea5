package com.dorlebex.walkies.features.activities.walk

import androidx.compose.runtime.MutableState
import com.dorlebex.model.firestore.Video

/**
 * On video selected action. Displays the dialog for the video url.
 */
internal class ShowVideoAction(
    private val video: Video,
    private val showVideoDialog: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        // A null url leaves the dialog state null, so no dialog is shown.
        showVideoDialog.value = video.url
    }
}
