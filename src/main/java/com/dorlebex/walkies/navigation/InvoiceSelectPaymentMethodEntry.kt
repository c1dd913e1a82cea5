/*
 * Reads the clientPreferred route argument and hands it to the invoice payment method selection
 * page as an optional preferred method.
 */
package com.dorlebex.walkies.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.dorlebex.walkies.features.home.invoices.create.InvoiceSelectPaymentMethodPage

object InvoiceSelectPaymentMethodEntry : ScreenRouteEntry {

    @Composable
    override fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        val pmString = backStackEntry.arguments?.getString("clientPreferred")
        // Only the literal "none" becomes null; any other value, including a missing argument,
        // passes through unchanged.
        InvoiceSelectPaymentMethodPage(
            clientPreferred = if (pmString != "none") pmString else null
        )
    }

}
