/*
 * Renders the sitting-details bottom sheet, which lists drop-in update options for the loaded
 * activity's pets and acts on the one picked. Each branch hides the modal sheet in the given
 * coroutine scope, then either navigates through the app repository's nav controller, asks the
 * view model to create a walk or taxi, or adds the update through the view model. The shared
 * bottomSheetType state goes back to null once the hide ends, except on the notes path.
 */
package com.dorlebex.walkies.features.complete.composables.details

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.dorlebex.model.ActivityType
import com.dorlebex.model.PetSittingUpdateType
import com.dorlebex.model.activity.PetsActivity
import com.dorlebex.network.NetworkResponse
import com.dorlebex.walkies.features.activities.dropin.composables.DropInBottomSheet
import com.dorlebex.walkies.features.activities.dropin.model.DropInBottomSheetType
import com.dorlebex.walkies.features.complete.composables.details.vm.SittingDetailsScreenViewModel
import com.dorlebex.walkies.utils.AppRepository
import com.dorlebex.walkies.utils.nav.WalkiesNav
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun ColumnScope.SittingDetailsBottomSheetContent(
    activityState: State<NetworkResponse<PetsActivity>>,
    activityType: ActivityType,
    coroutineScope: CoroutineScope,
    modalSheetState: SheetState,
    appRepository: AppRepository,
    viewModel: SittingDetailsScreenViewModel,
    context: Context,
    bottomSheetType: MutableState<DropInBottomSheetType?>
) {
    // A response without data, such as one still loading or failed, renders nothing.
    val activity = activityState.value.data ?: return

    DropInBottomSheet(
        activityType,
        activity.pets
    ) { (_, update) ->
        // Notes open the notes screen, walks and taxis start a new activity, anything else is added directly.
        when (update.type) {
            PetSittingUpdateType.note.stringValue -> {
                coroutineScope.launch {
                    modalSheetState.hide()
                }.invokeOnCompletion {
                    appRepository.navController?.navigate(
                        WalkiesNav.RouteCreator.dropInNotes(
                            activity.id,
                            activityType,
                            false
                        )
                    )
                }
            }
            PetSittingUpdateType.walk.stringValue,
            PetSittingUpdateType.taxi.stringValue -> {
                coroutineScope.launch {
                    modalSheetState.hide()
                }.invokeOnCompletion {
                    bottomSheetType.value = null
                }
                // Only walk and taxi reach this branch, so anything other than walk means taxi.
                val newActivityType =
                    if (update.type == PetSittingUpdateType.walk.stringValue) ActivityType.walk else ActivityType.taxi
                // Creation starts right away without waiting for the hide; the callback gets the
                // new id and opens the walk modal with the same type.
                viewModel.createWalkOrTaxi(
                    context,
                    newActivityType,
                ) { walkId ->
                    appRepository.navController?.navigate(
                        WalkiesNav.RouteCreator.walkModal(
                            walkId,
                            newActivityType
                        )
                    )
                }
            }
            else -> {
                // The update is added first, before the sheet's hide is even launched.
                viewModel.addUpdate(update)
                coroutineScope.launch {
                    modalSheetState.hide()
                }.invokeOnCompletion {
                    bottomSheetType.value = null
                }
            }
        }
    }
}
