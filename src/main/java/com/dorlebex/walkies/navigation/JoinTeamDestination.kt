/*
 * Shows the join-team screen with top-bar type NONE and the bottom navigation hidden, and passes
 * it the company ID read from the route arguments.
 */
package com.dorlebex.walkies.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.dorlebex.model.ui.TopBarType
import com.dorlebex.walkies.features.join.JoinTeamScreen

/**
 * Navigation destination for the join team screen.
 */
class JoinTeamDestination(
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
        
        // Extract company ID from navigation arguments
        val companyId = backStackEntry.arguments?.getString("companyId") ?: ""
        
        // If the bundle or the companyId key is absent, the screen receives an empty company ID
        // rather than null.
        JoinTeamScreen(companyId = companyId)
    }
}
