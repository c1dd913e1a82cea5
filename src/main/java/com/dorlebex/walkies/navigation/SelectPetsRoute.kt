/*
 * Opens pet selection for an activity type taken from the entry's arguments, set up so that
 * choosing pets starts that activity. The top bar switches to pet selection and the bottom
 * navigation is hidden first.
 */
package com.dorlebex.walkies.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.dorlebex.model.ActivityType
import com.dorlebex.model.ui.TopBarType
import com.dorlebex.walkies.features.activities.selectpets.OnwardAction
import com.dorlebex.walkies.features.activities.selectpets.SelectPetsScreen

internal class SelectPetsRoute(
    private val topBarStateChanged: (TopBarType, String?) -> Unit,
    private val bottomNavVisibleChanged: (Boolean) -> Unit
) : ScreenRouteEntry {
    @Composable
    override fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        topBarStateChanged(TopBarType.SELECT_PETS, null)
        bottomNavVisibleChanged(false)
        SelectPetsScreen(
            activityType = ActivityType.valueOf(
                backStackEntry.arguments?.getString("activityType") ?: ""
            ),
            onwardAction = OnwardAction.START_ACTIVITY
        )
    }
}
