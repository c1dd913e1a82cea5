/*
 * Supplies the Compose content for the team route: it reads nothing from the back-stack entry and
 * just shows TeamPage.
 */
package com.dorlebex.walkies.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.dorlebex.walkies.features.settings.team.TeamPage

internal object TeamDestination {
  public val content:
      @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
      {
          TeamPage()
      }
}
