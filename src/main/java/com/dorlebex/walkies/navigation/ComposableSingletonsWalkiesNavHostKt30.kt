package com.dorlebex.walkies.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.dorlebex.walkies.features.subscription.PlusSuccessPage

internal object ComposableSingletonsWalkiesNavHostKt30 {
  /**
   * The entry is named but never read, so the success page gets no route arguments.
   */
  public val lambda30:
      @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
      { backStackEntry ->
          PlusSuccessPage()
      }
}
