/*
 * Shows the details screen for a finished sitting activity. The activity type comes from the
 * arguments or a path fallback. It picks a readable title for the sitting-details top bar and is
 * passed, with the "id" argument, to the screen.
 */
package com.dorlebex.walkies.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.dorlebex.model.ActivityType
import com.dorlebex.model.ui.TopBarType
import com.dorlebex.walkies.features.complete.composables.details.SittingDetailsScreen

internal class SittingDetailsRoute(
    private val topBarStateChanged: (TopBarType, String?) -> Unit,
    private val bottomNavVisibleChanged: (Boolean) -> Unit
) : ScreenRouteEntry {
    @Composable
    override fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // The type is resolved like the walk details route: "activityType" argument, then path0,
        // then empty. A check-in link's path0 is "checkIn", which names the drop-in type.
        val path0 = backStackEntry.path0
        val activityType = backStackEntry.arguments?.getString("activityType")
            ?: path0?.replace("checkIn", ActivityType.dropIn.name) ?: ""
        val activity = ActivityType.valueOf(activityType)
        // Types outside the six sitting kinds, such as walk, give a null title for the
        // SITTING_DETAILS bar.
        val title = when (activity) {
            ActivityType.dropIn -> "Drop in details"
            ActivityType.boarding -> "Boarding details"
            ActivityType.homeSitting -> "Home sitting details"
            ActivityType.overnight -> "Overnight details"
            ActivityType.daycare -> "Daycare details"
            ActivityType.training -> "Training details"
            else -> null
        }
        topBarStateChanged(TopBarType.SITTING_DETAILS, title)
        bottomNavVisibleChanged(false)
        // The id is read under "id", not "activityId" as in the activity routes.
        val activityId = backStackEntry.arguments?.getString("id") ?: ""
        SittingDetailsScreen(activityId, activity)
    }
}
