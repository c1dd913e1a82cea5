/*
 * Shows the appointment service selection page with isAdditional fixed to true in code rather than
 * read from a route argument; the back stack entry goes unused.
 */
package com.dorlebex.walkies.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.dorlebex.walkies.features.home.appointments.details.pages.SelectAdditionalServicesPage

object SelectAdditionalServicesEntry : ScreenRouteEntry {

    @Composable
    override fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        SelectAdditionalServicesPage(isAdditional = true)
    }

}
