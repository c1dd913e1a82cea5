/*
 * Formats team member names, replacing the name with You when the member's id equals userId.
 */
package com.dorlebex.ui.extensions

import com.dorlebex.model.firestore.TeamMember

fun TeamMember.getNameOrYou(userId: String?): String = if (id == userId) "You" else name

fun List<TeamMember>.joinNames(userId: String?, shouldReturnEmpty: Boolean = false): String {
    // An empty list gives No team member unless shouldReturnEmpty asks for an empty string.
    if (isEmpty()) return if (shouldReturnEmpty) "" else "No team member"
    return joinToString(", ") { it.getNameOrYou(userId) }
}
