package com.dorlebex.network.usecase

import com.dorlebex.model.ActivityType
import com.dorlebex.model.activity.PetsActivity
import com.dorlebex.model.firestore.Pet
import com.dorlebex.model.firestore.TeamMember
import com.dorlebex.network.NetworkResponse
import com.dorlebex.network.repo.FirestoreRepo

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Holds the latest sitting activity as a state flow that starts out as Loading.
 */
class SittingUseCase(
    private val firestoreRepo: FirestoreRepo,
) {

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

    /**
     * The flow is set to Success only after the save returns; if saving throws, collectors keep
     * the old value.
     */
    suspend fun updatePetsActivity(petsActivity: PetsActivity): PetsActivity {
        firestoreRepo.savePetsActivity(petsActivity)
        _petsActivityStateFlow.value = NetworkResponse.Success(petsActivity)
        return petsActivity
    }

    suspend fun getActivity(activityId: String) {
        // The repository's response, whether success or failure, replaces the current state as is.
        _petsActivityStateFlow.value = firestoreRepo.getSitting(activityId)
    }

    fun setStateToLoading() {
        _petsActivityStateFlow.value = NetworkResponse.Loading()
    }

}
