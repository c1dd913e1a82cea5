/*
 * Shows the completed-activities screen for its destination, first setting the top bar to the
 * completed-activities type with no title and hiding the bottom navigation.
 */
package com.dorlebex.walkies.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.dorlebex.model.ui.TopBarType
import com.dorlebex.walkies.features.complete.composables.CompleteScreen

internal class CompleteActivitiesRoute(
    private val topBarStateChanged: (TopBarType, String?) -> Unit,
    private val bottomNavVisibleChanged: (Boolean) -> Unit
) : ScreenRouteEntry {
    @Composable
    override fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // Both callbacks run directly in composition, so they fire again on every recomposition of
        // this entry.
        topBarStateChanged(TopBarType.COMPLETED_ACTIVITIES, null)
        bottomNavVisibleChanged(false)
        CompleteScreen()
    }
}
