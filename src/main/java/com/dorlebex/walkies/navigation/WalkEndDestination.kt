/*
 * Shows the end-of-walk screen for one activity: it sets the WALK_END top-bar type, hides the
 * bottom navigation, and passes on the activity ID from the route arguments.
 */
package com.dorlebex.walkies.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.dorlebex.model.ui.TopBarType
import com.dorlebex.walkies.features.activities.walk.WalkEndScreen

/**
 * Navigation destination for walk end screen.
 */
class WalkEndDestination(
    private val topBarStateChanged: (TopBarType, String?) -> Unit,
    private val bottomNavVisibleChanged: (Boolean) -> Unit
) {

    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // Set screen state
        topBarStateChanged(TopBarType.WALK_END, null)
        bottomNavVisibleChanged(false)
        
        // Get activity ID from navigation arguments
        val activityId = backStackEntry.arguments?.getString("activityId") ?: ""
        
        // If the route carries no activityId, the screen receives an empty string rather than
        // null.
        WalkEndScreen(
            activityId = activityId
        )
    }
}
