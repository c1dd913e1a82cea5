/*
 * Supplies the Compose content for the add-payment route, turning the back-stack entry's string
 * arguments into an invoice id and a full-payment flag for AddPaymentPage.
 */
package com.dorlebex.walkies.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.dorlebex.walkies.features.home.invoices.details.AddPaymentPage

internal object AddPaymentDestination {
  /**
   * A missing fullPayment argument defaults to "0", giving false; only exactly 1 gives true, so
   * "2" also gives false.
   */
  public val content:
      @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
      { backStackEntry ->
          val fullPayment = (backStackEntry.arguments
                  ?.getString("fullPayment") ?: "0").toInt()
          val invoiceId = backStackEntry.arguments?.getString("invoiceId") ?: ""
          AddPaymentPage(invoiceId = invoiceId, fullPayment = fullPayment==1)
      }
}
