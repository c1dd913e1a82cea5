/*
 * Shows the walk tracking screen with top-bar type NONE and the bottom navigation hidden, then
 * reads the activity ID and type string from the route and converts the string to the ActivityType
 * enum before composing.
 */
package com.dorlebex.walkies.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.dorlebex.model.ActivityType
import com.dorlebex.model.ui.TopBarType
import com.dorlebex.walkies.features.activities.walk.WalkScreen

/**
 * Navigation destination for the walk tracking screen.
 */
class WalkScreenDestination(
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
        bottomNavVisibleChanged(false)
        
        // Extract activity ID and type from navigation arguments
        val activityId = backStackEntry.arguments?.getString("activityId") ?: ""
        // ActivityType.valueOf matches constant names exactly and is case-sensitive, throwing
        // IllegalArgumentException otherwise, so both a route value and the "walk" fallback must
        // spell a constant name.
        val activityType = backStackEntry.arguments?.getString("activityType") ?: "walk"
        
        // Convert string to ActivityType enum
        val activityTypeEnum = ActivityType.valueOf(activityType)
        
        WalkScreen(
            activityId = activityId,
            activityType = activityTypeEnum
        )
    }
}
