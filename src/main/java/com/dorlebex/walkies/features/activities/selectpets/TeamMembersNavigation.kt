/*
 * Fetches the team members and chooses the next appointment-creation screen. With exactly one
 * member, that member is stored on the in-flight appointment and the team picker is skipped.
 */
package com.dorlebex.walkies.features.activities.selectpets

import com.dorlebex.network.repo.FirestoreRepo
import com.dorlebex.walkies.utils.AppRepository

class TeamMembersNavigation(
    private val firestoreRepo: FirestoreRepo,
    private val appRepository: AppRepository
) {

    suspend fun navigate() {
        // Null data ends the call with no navigation; an empty list goes to the picker, because
        // only size 1 takes the direct route.
        firestoreRepo.getTeamMembers().data?.let { result ->
            // A single team member is assigned directly; otherwise the user picks one
            if (result.size == 1) {
                // Copying a null in-flight value yields null, so the member is stored only while
                // an appointment is in progress.
                appRepository.inFlightAppointmentCreation.value =
                    appRepository.inFlightAppointmentCreation.value?.copy(
                        teamMembers = listOf(
                            result.first()
                        )
                    )
                appRepository.navController?.navigate("select_primary_service")
            } else {
                appRepository.navController?.navigate("select_team_members")
            }
        }
    }
}
