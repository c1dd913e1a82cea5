/*
 * Renders one page of the sitting details pager. An instance holds the activity, the view model
 * and two dialog states. Invoking it inside a PagerScope with a page index picks the composable
 * for that page. Page 0 writes the chosen media into the photo or video dialog state. Page 1 sends
 * end-date edits to the view model. Pages 2 and 3 only display the activity.
 */
package com.dorlebex.walkies.features.complete.composables.details

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.dorlebex.model.activity.PetsActivity
import com.dorlebex.walkies.features.activities.dropin.composables.DropInDetails
import com.dorlebex.walkies.features.activities.dropin.composables.DropInPets
import com.dorlebex.walkies.features.activities.dropin.composables.DropInTeam
import com.dorlebex.walkies.features.activities.dropin.composables.DropInUpdates
import com.dorlebex.walkies.features.activities.dropin.model.MediaType
import com.dorlebex.walkies.features.complete.composables.details.vm.SittingDetailsScreenViewModel

@OptIn(ExperimentalFoundationApi::class)
internal class SittingDetailsPagerPage(
    private val activity: PetsActivity,
    private val viewModel: SittingDetailsScreenViewModel,
    private val showPhotoDialog: MutableState<String?>,
    private val showVideoDialog: MutableState<String?>
) {
    @Composable
    operator fun PagerScope.invoke(page: Int) {
        // An index outside 0 to 3 matches no branch, so that page renders nothing.
        when (page) {
            0 -> DropInUpdates(
                activity = activity,
                showMedia = { type, media ->
                    if (type == MediaType.PHOTO) {
                        showPhotoDialog.value = media
                    } else {
                        showVideoDialog.value = media
                    }
                },
                deleteUpdate = {
                    // Deleting an update is ignored here
                }
            )

            // Passing null for updateStartDate leaves the start date with no change handler, while
            // the end date still flows to the view model.
            1 -> DropInDetails(
                activity = activity,
                updateStartDate = null,
                updateEndDate = { viewModel.updateEndDate(it) }
            )

            2 -> DropInPets(activity = activity)
            3 -> DropInTeam(activity = activity)
        }
    }
}
