/*
 * Decides where the app goes after launch and prepares the session. setup reads the Firebase user
 * and stores the registration. It then either hands off to joining a team, or makes sure the user
 * has a company, loads the company and role, and starts watching the subscription before going
 * home. The watch job lives in a companion-held scope, so it outlasts this view model and is
 * replaced, not duplicated.
 */
package com.dorlebex.walkies.features.loader

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.auth.FirebaseAuth
import com.dorlebex.model.firestore.toTeamMemberRole
import com.dorlebex.network.repo.FirestoreRepo
import com.dorlebex.walkies.utils.AppRepository
import com.dorlebex.walkies.utils.nav.WalkiesNav
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class LoaderScreenViewModel(
    private val firestoreRepo: FirestoreRepo,
    private val appRepository: AppRepository
) : ViewModel() {

    fun isLoggedIn(): Boolean = FirebaseAuth.getInstance().currentUser != null

    /**
     * Points the repo at the signed-in user, then routes: a pending team invite goes to join team;
     * otherwise the company and role are loaded and home follows. An account with no company yet
     * (a first Google sign-in) is given one of its own first.
     */
    fun setup(
        joinTeam: String?,
        activeRegistration: Registration?,
        onSetupComplete: (route: String) -> Unit,
        onUserError: () -> Unit
    ) {
        // With no signed-in user, only the error callback runs and onSetupComplete is never
        // called.
        val firebaseUser = FirebaseAuth.getInstance().currentUser ?: return onUserError()
        firestoreRepo.firebaseUserId = firebaseUser.uid

        viewModelScope.launch {
            val user = firestoreRepo.getUser().data
            // A registration left by an earlier account is replaced by the signed-in one.
            val registration = activeRegistration?.takeIf { it.uid == firebaseUser.uid } ?: Registration(
                uid = firebaseUser.uid,
                name = user?.name ?: firebaseUser.displayName,
                email = user?.email ?: firebaseUser.email,
                photoUrl = user?.picture ?: firebaseUser.photoUrl?.toString()
            )
            appRepository.activeRegistration = registration

            // A pending invite skips company setup; the registration is already stored for the
            // join step.
            if (joinTeam != null) {
                onSetupComplete(WalkiesNav.RouteCreator.joinTeam(joinTeam))
                return@launch
            }
            if (user?.companyID == null) {
                firestoreRepo.initialAccountSetup(
                    null,
                    name = registration.name,
                    email = registration.email,
                    photoUrl = registration.photoUrl,
                    onSuccess = { },
                    onFailure = { }
                )
                // The setup call's callbacks are empty, so success is judged by reading the user
                // again. Still having no company means the error callback runs and there is no
                // navigation.
                if (firestoreRepo.getUser().data?.companyID == null) return@launch onUserError()
            }
            appRepository.updateCompany(firestoreRepo.getCompany().data)
            // The role is found by matching this uid in the team list. If it is absent, the
            // repository's role is left as it was.
            firestoreRepo.getTeamMembers().data?.firstOrNull { it.id == firebaseUser.uid }?.let {
                appRepository.updateTeamMemberRole(it.role.toTeamMemberRole())
            }
            // The subscription is watched for the whole session, past the loader's own lifetime.
            watchJob?.cancel()
            // Cancelling the previous job first means only one subscription watch runs, however
            // many times setup is called.
            watchJob = firestoreRepo.watchSubscription()
                .onEach { appRepository.updateCompany(it) }
                .launchIn(sessionScope)
            onSetupComplete(WalkiesNav.Routes.HOME)
        }
    }

    private companion object {
        /**
         * Updates reach the repository on the main thread, and the SupervisorJob keeps one failed
         * child from cancelling the scope.
         */
        val sessionScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
        var watchJob: Job? = null
    }
}
