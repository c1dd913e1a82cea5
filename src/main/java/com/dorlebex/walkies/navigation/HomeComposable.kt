/*
 * Renders HomeScreen after telling the caller, through constructor callbacks, to show the
 * HOME_SCREEN top bar and the bottom nav.
 */
package com.dorlebex.walkies.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.dorlebex.model.ui.TopBarType
import com.dorlebex.walkies.features.home.HomeScreen

@OptIn(ExperimentalAnimationApi::class)
internal class HomeComposable (
    private val topBarStateChanged: (TopBarType, String?) -> Unit,
    private val bottomNavVisibleChanged: (Boolean) -> Unit
) {

    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        // Both callbacks run on each composition of this entry, so the same values may reach the
        // caller repeatedly.
        topBarStateChanged(TopBarType.HOME_SCREEN, null)
        bottomNavVisibleChanged(true)
        HomeScreen()
    }
}
