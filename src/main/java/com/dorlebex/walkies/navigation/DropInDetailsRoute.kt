/*
 * Shows the drop-in screen for a sitting-style activity, reading the activity type and id from the
 * back stack entry's arguments. The type picks the top bar variant, which is reported before the
 * screen is composed.
 */
package com.dorlebex.walkies.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.dorlebex.model.ActivityType
import com.dorlebex.model.ui.TopBarType
import com.dorlebex.walkies.features.activities.dropin.DropInScreen

internal class DropInDetailsRoute(
    private val topBarStateChanged: (TopBarType, String?) -> Unit
) : ScreenRouteEntry {
    @Composable
    override fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        val activityType = backStackEntry.arguments?.getString("activityType")
        // valueOf needs an exact constant name, so a missing or unknown type makes it throw
        // IllegalArgumentException.
        val activity = ActivityType.valueOf(activityType ?: "")
        // Any constant outside the six listed, such as walk, falls back to the drop-in bar.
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
