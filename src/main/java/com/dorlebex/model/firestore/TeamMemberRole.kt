/*
 * Lists the three roles a team member can hold.
 */
package com.dorlebex.model.firestore

enum class TeamMemberRole {
    admin,
    subAdmin,
    teamMember
}
