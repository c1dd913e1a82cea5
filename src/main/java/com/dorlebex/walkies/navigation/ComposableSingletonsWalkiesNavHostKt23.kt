package com.dorlebex.walkies.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.dorlebex.walkies.features.settings.team.TeamPage

internal object ComposableSingletonsWalkiesNavHostKt23 {
  /**
   * Shows the team page. It takes no arguments from the back stack entry at all.
   */
  public val lambda23:
      @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
      {
          TeamPage()
      }
}
