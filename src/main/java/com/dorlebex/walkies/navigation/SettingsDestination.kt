/*
 * Shows the settings page as a navigation destination that reads no route arguments, sets the
 * SETTINGS top bar with no message and hides the bottom bar.
 */
package com.dorlebex.walkies.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.dorlebex.model.ui.TopBarType
import com.dorlebex.walkies.features.settings.SettingsPage

class SettingsDestination(
    private val topBarStateChanged: (topBarType: TopBarType, message: String?) -> Unit,
    private val bottomNavVisibleChanged: (visible: Boolean) -> Unit
) : ScreenRouteEntry {
    @Composable
    override fun invoke(
        p1: AnimatedContentScope,
        it: NavBackStackEntry,
    ) {
        topBarStateChanged(TopBarType.SETTINGS, null)
        // Passing false hides the bottom navigation while settings is shown, unlike the alerts,
        // invoices and pet destinations.
        bottomNavVisibleChanged(false)
        SettingsPage()
    }
}
