/*
 * Joins the signed-in user to a company through the account setup call. On success it reports the
 * team-member role and replaces the join screen with the loader.
 */
package com.dorlebex.walkies.features.join.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import com.dorlebex.model.firestore.TeamMemberRole
import com.dorlebex.network.repo.FirestoreRepo
import com.dorlebex.walkies.features.loader.Registration
import com.dorlebex.walkies.utils.nav.WalkiesNav
import kotlinx.coroutines.launch

/**
 * It holds no state of its own. Each join runs in viewModelScope, so a join still running is
 * cancelled if the view model is cleared.
 */
class JoinTeamScreenViewModel(
    private val firestoreRepo: FirestoreRepo
) : ViewModel() {

    /**
     * Adds the signed-in user to the company as a team member, then goes back through the loader,
     * which loads the joined company. onJoined runs only when the join succeeded.
     */
    fun joinTeam(
        companyId: String,
        uid: Registration?,
        nav: NavController?,
        onJoined: (TeamMemberRole) -> Unit
    ) {
        viewModelScope.launch {
            firestoreRepo.initialAccountSetup(
                companyId,
                name = uid?.name,
                email = uid?.email,
                photoUrl = uid?.photoUrl,
                onSuccess = {
                    onJoined(TeamMemberRole.teamMember)
                    nav?.navigate(WalkiesNav.Routes.LOADER) {
                        // Popping up to the join route inclusively removes the join screen, so
                        // back from the loader does not return to it. The route must be built from
                        // the same companyId the join screen was opened with.
                        popUpTo(WalkiesNav.RouteCreator.joinTeam(companyId)) { inclusive = true }
                    }
                },
                onFailure = { }
            )
        }
    }
}
