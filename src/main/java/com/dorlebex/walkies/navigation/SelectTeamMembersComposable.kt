/*
 * Shows SelectTeamMembersPage for the appointmentId argument of the back stack entry.
 */
package com.dorlebex.walkies.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.dorlebex.walkies.features.home.appointments.details.pages.SelectTeamMembersPage

internal val SelectTeamMembersComposable: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
    {
        SelectTeamMembersPage(
            appointmentId = it.arguments?.getString("appointmentId"),
        )
    }
