package com.dorlebex.walkies.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.dorlebex.walkies.features.home.invoices.create.InvoiceSelectDatesPage

object InvoiceSelectDatesEntry : ScreenRouteEntry {

    @Composable
    override fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // This is the same page as the flagged entry, with updating left at its default.
        InvoiceSelectDatesPage()
    }

}
