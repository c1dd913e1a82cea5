/*
 * Shows the invoice client selection page for this route; it reads no route arguments, and neither
 * scope nor back stack entry is used.
 */
package com.dorlebex.walkies.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.dorlebex.walkies.features.home.invoices.create.InvoiceSelectClients

object InvoiceSelectClientsEntry : ScreenRouteEntry {

    @Composable
    override fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        InvoiceSelectClients()
    }

}
