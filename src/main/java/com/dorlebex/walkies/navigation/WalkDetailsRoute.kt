/*
 * Shows the details screen for a finished walk-type activity, resolving the type from the
 * "activityType" argument or else path0. A walk gets the walk details top bar, any other type gets
 * the taxi one, and the bottom navigation is hidden.
 */
package com.dorlebex.walkies.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.dorlebex.model.ActivityType
import com.dorlebex.model.ui.TopBarType
import com.dorlebex.walkies.features.complete.composables.details.WalkDetailsScreen

internal class WalkDetailsRoute(
    private val topBarStateChanged: (TopBarType, String?) -> Unit,
    private val bottomNavVisibleChanged: (Boolean) -> Unit
) : ScreenRouteEntry {
    @Composable
    override fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        val path0 = backStackEntry.path0
        val activityType = backStackEntry.arguments?.getString("activityType")
            ?: path0 ?: ""
        val activity = ActivityType.valueOf(activityType)
        topBarStateChanged(
            if (activity == ActivityType.walk) TopBarType.WALK_DETAILS else TopBarType.TAXI_DETAILS,
            null
        )
        bottomNavVisibleChanged(false)
        val activityId = backStackEntry.arguments?.getString("id") ?: ""
        WalkDetailsScreen(activityId, activity)
    }
}
