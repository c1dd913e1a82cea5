package com.dorlebex.walkies.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.dorlebex.walkies.features.home.inbox.MessageAllClientsPage

internal object ComposableSingletonsWalkiesNavHostKt26 {
  /**
   * Shows the page for messaging all clients. It reads no route arguments from the entry.
   */
  public val lambda26:
      @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
      {
          MessageAllClientsPage()
      }
}
