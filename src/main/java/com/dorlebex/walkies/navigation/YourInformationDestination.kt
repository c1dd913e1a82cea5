/*
 * Shows the your-information page as a navigation destination that takes no route arguments,
 * setting the YOUR_INFORMATION top bar with no message.
 */
package com.dorlebex.walkies.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.dorlebex.model.ui.TopBarType
import com.dorlebex.walkies.features.settings.YourInformationPage

class YourInformationDestination(
    private val topBarStateChanged: (topBarType: TopBarType, message: String?) -> Unit,
    private val bottomNavVisibleChanged: (visible: Boolean) -> Unit
) : ScreenRouteEntry {
    @Composable
    override fun invoke(
        p1: AnimatedContentScope,
        it: NavBackStackEntry,
    ) {
        topBarStateChanged(TopBarType.YOUR_INFORMATION, null)
        // The bottom bar is hidden here, as on the settings destination, rather than shown as on
        // the alerts and pet screens.
        bottomNavVisibleChanged(false)
        YourInformationPage()
    }
}
