/*
 * Renders LoaderScreen with the surrounding bars cleared: it reports TopBarType.NONE and asks the
 * caller to hide the bottom nav before the screen draws.
 */
package com.dorlebex.walkies.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.dorlebex.model.ui.TopBarType
import com.dorlebex.walkies.features.loader.LoaderScreen

@OptIn(ExperimentalAnimationApi::class)
internal class LoaderComposable(
    private val topBarStateChanged: (TopBarType, String?) -> Unit,
    private val bottomNavVisibleChanged: (Boolean) -> Unit,
) {

    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        // This is the same hidden-bars pair the onboarding destination uses, and both state
        // changes are issued before LoaderScreen composes.
        topBarStateChanged(TopBarType.NONE, null)
        bottomNavVisibleChanged(false)
        LoaderScreen()
    }
}
