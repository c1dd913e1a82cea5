/*
 * Supplies the Compose content for the client alerts route: it reads nothing from the back-stack
 * entry and just shows ClientAlertsPage.
 */
package com.dorlebex.walkies.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.dorlebex.walkies.features.settings.alerts.ClientAlertsPage

internal object ClientAlertsDestination {
  public val content:
      @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
      {
          ClientAlertsPage()
      }
}
