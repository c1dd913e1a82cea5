/*
 * Shows the live walk screen for an activity, with the top bar turned off and the bottom
 * navigation hidden.
 */
package com.dorlebex.walkies.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.dorlebex.model.ActivityType
import com.dorlebex.model.ui.TopBarType
import com.dorlebex.walkies.features.activities.walk.WalkScreen

internal class WalkRoute(
    private val topBarStateChanged: (TopBarType, String?) -> Unit,
    private val bottomNavVisibleChanged: (Boolean) -> Unit
) : ScreenRouteEntry {
    @Composable
    override fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        topBarStateChanged(TopBarType.NONE, null)
        bottomNavVisibleChanged(false)
        val activityId = backStackEntry.arguments?.getString("activityId") ?: ""
        // Defaulting to "walk" means a missing type argument opens a walk instead of making
        // valueOf throw; a present but unknown name still throws.
        val activityType = backStackEntry.arguments?.getString("activityType") ?: "walk"
        WalkScreen(activityId, ActivityType.valueOf(activityType))
    }
}
