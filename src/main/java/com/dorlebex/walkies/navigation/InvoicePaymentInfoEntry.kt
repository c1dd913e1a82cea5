/*
 * Shows the invoice payment info page for this route; it reads no route arguments, and the scope
 * and back stack entry go unused.
 */
package com.dorlebex.walkies.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.dorlebex.walkies.features.home.invoices.create.InvoicePaymentInfoPage

object InvoicePaymentInfoEntry : ScreenRouteEntry {

    @Composable
    override fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        InvoicePaymentInfoPage()
    }

}
