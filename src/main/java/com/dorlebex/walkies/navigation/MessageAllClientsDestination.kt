/*
 * Supplies the Compose content for messaging every client at once: it reads nothing from the
 * back-stack entry and shows MessageAllClientsPage.
 */
package com.dorlebex.walkies.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.dorlebex.walkies.features.home.inbox.MessageAllClientsPage

internal object MessageAllClientsDestination {
  public val content:
      @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
      {
          MessageAllClientsPage()
      }
}
