/*
 * Supplies the Compose content for the new message route: it reads nothing from the back-stack
 * entry and shows NewMessagePage.
 */
package com.dorlebex.walkies.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.dorlebex.walkies.features.home.inbox.NewMessagePage

internal object NewMessageDestination {
  public val content:
      @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
      {
          NewMessagePage()
      }
}
