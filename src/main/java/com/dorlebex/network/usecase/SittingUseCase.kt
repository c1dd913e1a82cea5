/*
 * Creates, saves, loads and finishes pet-sitting activities, publishing the current one through a
 * state flow. The flow starts as Loading. getActivity replaces it with the repo's response,
 * updatePetsActivity sets Success after saving, and setStateToLoading resets it. finishActivity
 * goes through updatePetsActivity, so observers see the ended activity. createInitialPetsActivity
 * saves the activity but does not publish it.
 */
package com.dorlebex.network.usecase

import android.content.Context
import com.google.firebase.Timestamp
import com.dorlebex.model.ActivityType
import com.dorlebex.model.PetSittingUpdateType
import com.dorlebex.model.activity.PetsActivity
import com.dorlebex.model.activity.Update
import com.dorlebex.model.firestore.Pet
import com.dorlebex.model.firestore.TeamMember
import com.dorlebex.network.NetworkResponse
import com.dorlebex.network.repo.FirestoreRepo
import com.dorlebex.ui.extensions.endText

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class SittingUseCase(
    private val firestoreRepo: FirestoreRepo,
) {

    /**
     * Only this class writes the flow; petsActivityStateFlow exposes it read-only.
     */
    private val _petsActivityStateFlow = MutableStateFlow<NetworkResponse<PetsActivity>>(NetworkResponse.Loading())
    val petsActivityStateFlow: StateFlow<NetworkResponse<PetsActivity>> =_petsActivityStateFlow

    suspend fun createInitialPetsActivity(
        type: ActivityType,
        pets: List<Pet>,
        teamMembers: List<TeamMember>,
    ): PetsActivity {
        val petsActivity = firestoreRepo.createPetsActivity(type, pets, teamMembers)
        firestoreRepo.savePetsActivity(petsActivity)
        return petsActivity
    }

    suspend fun updatePetsActivity(petsActivity: PetsActivity): PetsActivity {
        firestoreRepo.savePetsActivity(petsActivity)
        // Published only after the save returns, so if the save throws, the flow keeps its
        // previous value.
        _petsActivityStateFlow.value = NetworkResponse.Success(petsActivity)
        return petsActivity
    }

    suspend fun getActivity(activityId: String) {
        // The repo's response is passed on unchanged, whatever state it carries.
        _petsActivityStateFlow.value = firestoreRepo.getSitting(activityId)
    }

    /**
     * Adds the end update, marks the sitting finished now and saves it, then hands its id to
     * onEnded.
     */
    suspend fun finishActivity(activity: PetsActivity, context: Context, onEnded: (String) -> Unit) {
        // A sitting with no type falls back to dropIn when choosing the end text.
        val end = Update(
            notes = context.getString((activity.type ?: ActivityType.dropIn).endText()),
            type = PetSittingUpdateType.end.stringValue
        )
        val endedActivity = updatePetsActivity(
            activity.copy(active = false, endTime = Timestamp.now(), updates = activity.updates + end)
        )
        onEnded(endedActivity.id)
    }

    fun setStateToLoading() {
        // Observers see Loading until the next getActivity or update replaces it.
        _petsActivityStateFlow.value = NetworkResponse.Loading()
    }

}
