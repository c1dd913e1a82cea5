package com.dorlebex.walkies.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.dorlebex.walkies.features.settings.invoices.InvoiceSettings

internal object ComposableSingletonsWalkiesNavHostKt22 {
  /**
   * Shows invoice settings. It reads no route arguments, so the back stack entry is ignored.
   */
  public val lambda22:
      @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
      {
          InvoiceSettings()
      }
}
