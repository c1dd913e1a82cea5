/*
 * Loads the team member list from the Firestore repository into an observable state. It also
 * merges a chosen set of members into the appointment being edited in the shared app repository,
 * and writes the result back through that repository.
 */
package com.dorlebex.walkies.features.home.appointments.details.pages.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorlebex.model.firestore.Appointment
import com.dorlebex.model.firestore.TeamMember
import com.dorlebex.network.NetworkResponse
import com.dorlebex.network.repo.FirestoreRepo
import com.dorlebex.walkies.utils.AppRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class SelectTeamMembersViewModel(
    private val firestoreRepo: FirestoreRepo,
    private val appRepository: AppRepository
) :
    ViewModel() {
    /**
     * Starts as Loading, so observers see a loading state until getTeamMembers stores the
     * repository's response.
     */
    private val _teamMembersState =
        MutableStateFlow<NetworkResponse<List<TeamMember>>>(NetworkResponse.Loading())
    val teamMembersState: StateFlow<NetworkResponse<List<TeamMember>>> = _teamMembersState

    fun getTeamMembers() {
        viewModelScope.launch {
            val response = firestoreRepo.getTeamMembers()
            _teamMembersState.value = response
        }
    }

    /**
     * Selected members are added first, so when an id repeats, distinctBy keeps the selected copy.
     * For example, selecting A' with existing [A, B] gives [A', B]. Existing members are never
     * dropped, and nothing happens when no appointment is being edited.
     */
    fun updateTeamMembers(selectedTeamMembers: List<TeamMember>) {
        val editingAppointment: Appointment? =
            appRepository.editingAppointmentState.value.data
        if (editingAppointment != null) {
            val updatedTeamMembers = mutableListOf<TeamMember>()
            updatedTeamMembers.addAll(selectedTeamMembers)
            updatedTeamMembers.addAll(editingAppointment.teamMembers)
            appRepository.updateEditingAppointment(
                editingAppointment.copy(
                    teamMembers = updatedTeamMembers.distinctBy { it.id }
                )
            )
        }
    }
}
