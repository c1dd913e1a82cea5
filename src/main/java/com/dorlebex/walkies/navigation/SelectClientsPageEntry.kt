/*
 * Shows the settings client selection page for this route without reading any route arguments; the
 * scope and back stack entry go unused.
 */
package com.dorlebex.walkies.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.dorlebex.walkies.features.settings.services.SelectClientsPage

object SelectClientsPageEntry : ScreenRouteEntry {

    @Composable
    override fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        SelectClientsPage()
    }

}
