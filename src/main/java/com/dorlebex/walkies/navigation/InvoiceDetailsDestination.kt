/*
 * Supplies the Compose content for invoice details, handing the entry's invoiceId argument to
 * InvoiceDetailsScreen.
 */
package com.dorlebex.walkies.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.dorlebex.walkies.features.home.invoices.details.InvoiceDetailsScreen

internal object InvoiceDetailsDestination {
  /**
   * A missing invoiceId argument becomes an empty string, so the screen still opens with a blank
   * id.
   */
  public val content:
      @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
      { backStackEntry ->
          InvoiceDetailsScreen(invoiceId = backStackEntry.arguments?.getString("invoiceId") ?: "")
      }
}
