/*
 * Keeps a few values on the device in SharedPreferences: the signed-in user and team list as Moshi
 * JSON, the role and subscription level as strings, and a push-prompt flag. Each getter falls back
 * to a default when nothing usable is stored: null for the user, the basic team role, an empty
 * team list or INACTIVE. Writes use apply, which updates memory at once and saves to disk in the
 * background.
 */
package com.dorlebex.network.repo

import android.content.SharedPreferences
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.dorlebex.model.firestore.SubscriptionStatus
import com.dorlebex.model.firestore.TeamMember
import com.dorlebex.model.firestore.TeamMemberRole
import com.dorlebex.model.firestore.User
import com.dorlebex.model.firestore.stringify
import com.dorlebex.model.firestore.toTeamMemberRole

class LocalStorageRepo(
    private val sharedPreferences: SharedPreferences,
) {

    /**
     * Preference keys; each value type is stored under its own key.
     */
    companion object {
        private const val PREF_USER = "USER"
        private const val PREF_ROLE = "ROLE"
        private const val PREF_TEAM = "TEAM"
        private const val PREF_SUB_STATUS = "SUB_STATUS"
        private const val HAS_SEEN_PUSH = "HAS_SEEN_PUSH"
    }

    /**
     * One Moshi instance is shared by every adapter in this class.
     */
    private val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()

    fun storeUser(user: User) {
        val adapter = moshi.adapter(User::class.java)
        val json = adapter.toJson(user)
        // apply saves to disk in the background, but later reads through the same
        // SharedPreferences see the new value at once.
        sharedPreferences.edit().putString(PREF_USER, json).apply()
    }

    fun clearUser() {
        sharedPreferences.edit().remove(PREF_USER).apply()
    }

    fun getUser(): User? {
        val userJson = sharedPreferences.getString(PREF_USER, null)
        // Returns null when no user has been stored or after clearUser.
        return userJson?.let { moshi.adapter(User::class.java).fromJson(it) }
    }

    fun storeTeamMemberRole(role: TeamMemberRole) {
        sharedPreferences.edit().putString(PREF_ROLE, role.stringify()).apply()
    }

    fun getRole(): TeamMemberRole {
        val roleStr = sharedPreferences.getString(PREF_ROLE, null)
        return if (roleStr != null) {
            // An unknown stored string falls back to teamMember, the same as a missing one.
            roleStr.toTeamMemberRole() ?: TeamMemberRole.teamMember
        } else {
            TeamMemberRole.teamMember
        }
    }

    fun storeTeamMembers(teamMembers: List<TeamMember>) {
        // A parameterized List type is needed so Moshi can build an adapter for the element type.
        val listMembersType = Types.newParameterizedType(List::class.java, TeamMember::class.java)
        val adapter = moshi.adapter<List<TeamMember>>(listMembersType)
        val teamMembersJson = adapter.toJson(teamMembers)
        sharedPreferences.edit().putString(PREF_TEAM, teamMembersJson).apply()
    }

    fun getTeamMembers(): List<TeamMember>? {
        val listMembersType = Types.newParameterizedType(List::class.java, TeamMember::class.java)
        val adapter = moshi.adapter<List<TeamMember>>(listMembersType)
        // A missing key reads as an empty string and returns an empty list; fromJson can still
        // return null.
        val membersJson = sharedPreferences.getString(PREF_TEAM, "") ?: ""
        return if (membersJson.isNotEmpty()) {
            adapter.fromJson(membersJson)
        } else {
            emptyList()
        }
    }

    fun storeSubLevel(subscriptionStatus: SubscriptionStatus) {
        sharedPreferences.edit().putString(PREF_SUB_STATUS, subscriptionStatus.toString()).apply()
    }

    fun getSubLevel(): SubscriptionStatus {
        return try {
            val subLevel = sharedPreferences.getString(PREF_SUB_STATUS, "")
            // Matches the stored text against enum names. No match makes first throw, so a missing
            // value or unknown text returns INACTIVE.
            SubscriptionStatus.values().first { it.name == subLevel }
        } catch (e: Exception) {
            SubscriptionStatus.INACTIVE
        }
    }

    fun hasSeenPushModal(): Boolean {
        // False until setHasSeenPush has run once; there is no method here to reset it.
        return sharedPreferences.getBoolean(HAS_SEEN_PUSH, false)
    }

    fun setHasSeenPush() {
        sharedPreferences.edit().putBoolean(HAS_SEEN_PUSH, true).apply()
    }
}
