/*
 * Supplies the Compose content for picking team members: it reads nothing from the back-stack
 * entry and just shows SelectTeamMembersPage.
 */
package com.dorlebex.walkies.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.dorlebex.walkies.features.home.appointments.details.pages.SelectTeamMembersPage

internal object SelectTeamMembersDestination {
  public val content:
      @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
      {
          SelectTeamMembersPage()
      }
}
