/*
 * Supplies the Compose content for the invoice settings route: it reads nothing from the
 * back-stack entry and just shows InvoiceSettings.
 */
package com.dorlebex.walkies.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.dorlebex.walkies.features.settings.invoices.InvoiceSettings

internal object InvoiceSettingsDestination {
  public val content:
      @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
      {
          InvoiceSettings()
      }
}
