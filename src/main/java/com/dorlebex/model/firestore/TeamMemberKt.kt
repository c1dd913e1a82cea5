/*
 * Maps team member roles to and from their display text.
 */
package com.dorlebex.model.firestore

/**
 * Any other text becomes teamMember, including "Team Member", empty or differently cased text.
 */
internal fun String.toTeamMemberRole(): TeamMemberRole = when (this) {
    "Admin" -> TeamMemberRole.admin
    "Sub Admin" -> TeamMemberRole.subAdmin
    else -> TeamMemberRole.teamMember
}

internal fun TeamMemberRole.stringify() = when (this) {
    TeamMemberRole.teamMember -> "Team Member"
    TeamMemberRole.subAdmin -> "Sub Admin"
    TeamMemberRole.admin -> "Admin"
}
