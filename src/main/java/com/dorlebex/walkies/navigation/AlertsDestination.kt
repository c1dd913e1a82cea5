/*
 * Shows the alerts screen as a navigation destination, setting the ALERTS_SCREEN top bar with no
 * message and a visible bottom bar before the screen is composed.
 */
package com.dorlebex.walkies.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.dorlebex.model.ui.TopBarType
import com.dorlebex.walkies.features.home.clients.AlertsScreen

class AlertsDestination(
    private val topBarStateChanged: (topBarType: TopBarType, message: String?) -> Unit,
    private val bottomNavVisibleChanged: (visible: Boolean) -> Unit
) : ScreenRouteEntry {
    @Composable
    override fun invoke(
        p1: AnimatedContentScope,
        backstack: NavBackStackEntry,
    ) {
        topBarStateChanged(TopBarType.ALERTS_SCREEN, null)
        bottomNavVisibleChanged(true)
        // A missing arguments bundle or id key becomes an empty string, so AlertsScreen always
        // gets a non-null id.
        AlertsScreen(backstack.arguments?.getString("id").orEmpty())
    }
}
