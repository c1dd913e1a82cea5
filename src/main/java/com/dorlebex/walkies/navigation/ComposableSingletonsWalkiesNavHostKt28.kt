package com.dorlebex.walkies.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.dorlebex.walkies.features.settings.alerts.ClientAlertsPage

internal object ComposableSingletonsWalkiesNavHostKt28 {
  /**
   * Shows the client alerts page. It reads no route arguments, so the entry is ignored.
   */
  public val lambda28:
      @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
      {
          ClientAlertsPage()
      }
}
