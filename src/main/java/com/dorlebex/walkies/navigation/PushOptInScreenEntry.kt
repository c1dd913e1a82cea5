package com.dorlebex.walkies.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.dorlebex.walkies.features.push.PushOptInScreen

/**
 * Route entry for the push opt-in screen, called from the host's content lambda.
 */
object PushOptInScreenEntry : ScreenRouteEntry {

    /**
     * The AnimatedContentScope receiver of the content lambda arrives as invoke's first parameter.
     */
    @Composable
    override fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        PushOptInScreen()
    }

}
