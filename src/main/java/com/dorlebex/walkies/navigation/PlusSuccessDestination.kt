/*
 * Supplies the Compose content for the PlusSuccess route: it names the back-stack entry but reads
 * nothing from it and shows PlusSuccessPage.
 */
package com.dorlebex.walkies.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.dorlebex.walkies.features.subscription.PlusSuccessPage

internal object PlusSuccessDestination {
  public val content:
      @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
      { backStackEntry ->
          PlusSuccessPage()
      }
}
