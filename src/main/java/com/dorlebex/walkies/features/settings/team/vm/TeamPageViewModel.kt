/*
 * Holds the team list as a NetworkResponse state flow that starts as Loading, and exposes the
 * current user and the company taken from the repositories. Role changes and removals go to
 * FirestoreRepo, each passing loadTeamMembers as its callback so the list is refetched. Nothing
 * loads on construction, so a caller must call loadTeamMembers to leave the initial Loading state.
 */
package com.dorlebex.walkies.features.settings.team.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorlebex.model.firestore.Company
import com.dorlebex.model.firestore.TeamMember
import com.dorlebex.model.firestore.TeamMemberRole
import com.dorlebex.model.firestore.User
import com.dorlebex.network.NetworkResponse
import com.dorlebex.network.repo.FirestoreRepo
import com.dorlebex.walkies.utils.AppRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class TeamPageViewModel(
    private val firestoreRepo: FirestoreRepo,
    appRepository: AppRepository
) : ViewModel() {

    private val _teamMembers: MutableStateFlow<NetworkResponse<List<TeamMember>>> =
        MutableStateFlow(NetworkResponse.Loading())
    val teamMembers: StateFlow<NetworkResponse<List<TeamMember>>> = _teamMembers


    /**
     * Read once when the view model is built; it is a plain value rather than a flow, so later
     * changes to firestoreRepo.user are not seen here.
     */
    val userState: User? = firestoreRepo.user

    val companyState: StateFlow<Company?> = appRepository.company

    fun loadTeamMembers() {
        // Resetting to Loading first means a reload shows Loading instead of the old list until
        // getTeamMembers returns.
        _teamMembers.value = NetworkResponse.Loading()
        viewModelScope.launch {
            _teamMembers.value = firestoreRepo.getTeamMembers()
        }
    }

    fun updateTeamMember(teamMemberId: String, newRole: TeamMemberRole) {
        viewModelScope.launch {
            firestoreRepo.updateTeamMemberRole(teamMemberId, newRole) {
                loadTeamMembers()
            }
        }
    }

    fun deleteTeamMember(teamMember: TeamMember) {
        viewModelScope.launch {
            firestoreRepo.removeTeamMember(teamMember) {
                loadTeamMembers()
            }
        }
    }


}
