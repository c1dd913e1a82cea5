/*
 * Renders one page of a drop-in activity pager, choosing the page composable by index and wiring
 * its callbacks either to the view model or to two shared dialog states. Opening a photo or video
 * only writes its URL into the matching MutableState, so any composable reading that state
 * recomposes.
 */
package com.dorlebex.walkies.features.activities.dropin

import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.dorlebex.model.activity.PetsActivity
import com.dorlebex.walkies.features.activities.dropin.composables.DropInDetails
import com.dorlebex.walkies.features.activities.dropin.composables.DropInPets
import com.dorlebex.walkies.features.activities.dropin.composables.DropInTeam
import com.dorlebex.walkies.features.activities.dropin.composables.DropInUpdates
import com.dorlebex.walkies.features.activities.dropin.model.MediaType
import com.dorlebex.walkies.features.activities.dropin.vm.DropInViewModel

class DropInPagerContent(
    private val activity: PetsActivity,
    private val viewModel: DropInViewModel,
    private val showPhotoDialog: MutableState<String?>,
    private val showVideoDialog: MutableState<String?>
) {
    @Composable
    fun PagerScope.invoke(page: Int) {
        // Pages 0 to 3 map to updates, details, pets and team; any other index renders nothing.
        when (page) {
            0 ->
                DropInUpdates(
                    activity = activity,
                    showMedia = { mediaType, url ->
                        if (mediaType == MediaType.PHOTO) {
                            showPhotoDialog.value = url
                        } else {
                            showVideoDialog.value = url
                        }
                    },
                    deleteUpdate = { updateId -> viewModel.deleteUpdate(updateId) }
                )
            // Start and end date edits go to the view model unchanged.
            1 -> DropInDetails(
                activity = activity,
                updateStartDate = { viewModel.updateStartDate(it) },
                updateEndDate = { viewModel.updateEndDate(it) }
            )
            2 -> DropInPets(activity = activity)
            3 -> DropInTeam(activity = activity)
        }
    }

}
