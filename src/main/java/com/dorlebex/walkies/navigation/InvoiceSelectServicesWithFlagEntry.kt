package com.dorlebex.walkies.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.dorlebex.walkies.features.home.invoices.create.InvoiceSelectServicesPage

object InvoiceSelectServicesWithFlagEntry : ScreenRouteEntry {

    @Composable
    override fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // This is a separate entry so the page opens with updating set without a route
        // argument.
        InvoiceSelectServicesPage(updating = true)
    }

}
