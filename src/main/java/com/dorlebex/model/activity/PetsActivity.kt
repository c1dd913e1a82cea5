/*
 * Describes one activity with its pets, team members, type and list of updates. Every property has
 * a default, so a no-argument constructor exists. startTime defaults to the moment of creation,
 * and endTime defaults to null.
 */
package com.dorlebex.model.activity

import com.google.firebase.Timestamp
import com.dorlebex.model.ActivityType
import com.dorlebex.model.firestore.Pet
import com.dorlebex.model.firestore.TeamMember

data class PetsActivity(
    val active: Boolean = true,
    val companyID: String = "",
    val endTime: Timestamp? = null,
    val id: String = "",
    val pets: List<Pet> = emptyList(),
    val startTime: Timestamp = Timestamp.now(),
    val teamMembers: List<TeamMember> = emptyList(),
    val type: ActivityType? = null,
    val updates: List<Update> = emptyList()
)
