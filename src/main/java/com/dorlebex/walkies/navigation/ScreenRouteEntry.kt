package com.dorlebex.walkies.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

/**
 * Body of one route in WalkiesNavHost; the host calls it from the route's content lambda with that
 * lambda's scope and back stack entry.
 */
interface ScreenRouteEntry {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry)
}
