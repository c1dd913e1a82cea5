/*
 * Shows the subscription management page with its own top-bar type and the bottom navigation
 * visible; the page reads no route arguments.
 */
package com.dorlebex.walkies.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.dorlebex.model.ui.TopBarType
import com.dorlebex.walkies.features.settings.SubscriptionManagementPage

/**
 * Navigation destination for the subscription management screen.
 */
class SubscriptionManagementDestination(
    private val topBarStateChanged: (TopBarType, String?) -> Unit,
    private val bottomNavVisibleChanged: (Boolean) -> Unit
) {

    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // Set screen state
        topBarStateChanged(TopBarType.SUBSCRIPTION_MANAGEMENT, null)
        // The bottom navigation stays visible here, unlike on the subscription page, which hides
        // it.
        bottomNavVisibleChanged(true)
        
        SubscriptionManagementPage()
    }
}
