/*
 * Ends a drop-in activity. It appends an end update to the loaded activity, marks it inactive with
 * the current time and saves it through the sitting use case. It then shows a confirmation
 * snackbar and returns to home.
 */
package com.dorlebex.walkies.features.activities.dropin

import android.content.Context

import androidx.compose.runtime.State

import com.google.firebase.Timestamp
import com.dorlebex.model.ActivityType
import com.dorlebex.model.PetSittingUpdateType
import com.dorlebex.model.activity.PetsActivity
import com.dorlebex.model.activity.Update
import com.dorlebex.network.NetworkResponse
import com.dorlebex.network.usecase.SittingUseCase
import com.dorlebex.ui.extensions.endText
import com.dorlebex.ui.extensions.getTitle
import com.dorlebex.walkies.utils.AppRepository

private suspend fun dropInEndActivity(
    activityState: State<NetworkResponse<PetsActivity>>,
    sittingUseCase: SittingUseCase,
    appRepository: AppRepository,
    context: Context,
    activityType: ActivityType,
) {
    // While the response carries no data, nothing is saved, shown or navigated.
    val activity = activityState.value.data ?: return
    val now = Timestamp.now()
    val updates: MutableList<Update> = activity.updates.toMutableList()
    updates.add(
        com.dorlebex.model.activity.Update(
            notes = context.getString(activityType.endText()),
            type = PetSittingUpdateType.end.stringValue
        )
    )
    // The saved copy is inactive, ends now and holds the extra update, while the loaded state
    // keeps its old value.
    val updatedActivity = activity.copy(
        active = false,
        endTime = now,
        updates = updates
    )
    sittingUseCase.updatePetsActivity(petsActivity = updatedActivity)
    appRepository.showSnackbar("${context.getString(activityType.getTitle())} has ended", confirmationIcon = true)
    // Pops back to "home" but keeps it on the stack, and does nothing when no nav controller is
    // set.
    appRepository.navController?.popBackStack("home", false)
}
