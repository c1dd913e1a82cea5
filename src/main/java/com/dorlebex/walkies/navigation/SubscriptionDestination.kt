/*
 * Shows the subscription page with top-bar type NONE and the bottom navigation hidden; both are
 * set before the page composes.
 */
package com.dorlebex.walkies.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.dorlebex.model.ui.TopBarType
import com.dorlebex.walkies.features.subscription.SubscriptionPage

/**
 * Navigation destination for the subscription screen.
 */
class SubscriptionDestination(
    private val topBarStateChanged: (TopBarType, String?) -> Unit,
    private val bottomNavVisibleChanged: (Boolean) -> Unit
) {

    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // Set screen state
        topBarStateChanged(TopBarType.NONE, null)
        // These setters run on every recomposition of this destination, so they reassert the host
        // state each time.
        bottomNavVisibleChanged(false)
        
        SubscriptionPage()
    }
}
