/*
 * Models one team member with identity, role, active flag and optional rates.
 */
package com.dorlebex.model.firestore

/**
 * Every field has a default, so it builds with no arguments, and role is kept as text "Team
 * Member".
 */
data class TeamMember(
    val id: String = "",
    val email: String? = null,
    val name: String = "",
    val picture: String? = null,
    val role : String = TeamMemberRole.teamMember.stringify(),
    val active: Boolean = true,
    val activityRate : Double? = null,
    val hourlyRate : Double? = null,
    val mileRate : Double? = null
)
