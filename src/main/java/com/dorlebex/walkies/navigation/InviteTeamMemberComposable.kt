/*
 * Shows InviteTeamMemberPage for the companyId argument of the back stack entry.
 */
package com.dorlebex.walkies.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.dorlebex.walkies.features.settings.team.InviteTeamMemberPage

internal val InviteTeamMemberComposable: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
    { backStackEntry ->
        InviteTeamMemberPage(
            companyId = backStackEntry.arguments?.getString("companyId") ?: "",
        )
    }
