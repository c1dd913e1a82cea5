/*
 * Maps the activity type argument to a matching top bar and composes the drop-in screen with that
 * type and the "activityId" argument. The steps run in a fixed order: resolve the type, pick the
 * bar, report it, then compose the screen.
 */
package com.dorlebex.walkies.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.dorlebex.model.ActivityType
import com.dorlebex.model.ui.TopBarType
import com.dorlebex.walkies.features.activities.dropin.DropInScreen

internal class DropInRoute(
    private val topBarStateChanged: (TopBarType, String?) -> Unit
) : ScreenRouteEntry {
    @Composable
    override fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        val activityType = backStackEntry.arguments?.getString("activityType")
        // An absent argument or a name that matches no ActivityType constant makes valueOf throw
        // IllegalArgumentException before any callback runs.
        val activity = ActivityType.valueOf(activityType ?: "")
        val topBarType = when (activity) {
            ActivityType.dropIn -> TopBarType.DROP_IN
            ActivityType.daycare -> TopBarType.DAY_CARE
            ActivityType.boarding -> TopBarType.BOARDING
            ActivityType.homeSitting -> TopBarType.HOME_SITTING
            ActivityType.overnight -> TopBarType.OVERNIGHT_STAY
            ActivityType.training -> TopBarType.TRAINING
            else -> TopBarType.DROP_IN
        }
        topBarStateChanged(topBarType, null)
        val activityId = backStackEntry.arguments?.getString("activityId") ?: ""
        DropInScreen(activityId, activity)
    }
}
