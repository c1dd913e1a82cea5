/*
 * Renders LoginEmailPasswordScreen after reporting the LOGIN top-bar type. With no bottom-nav
 * callback, this destination does not change bottom-nav visibility.
 */
package com.dorlebex.walkies.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.dorlebex.model.ui.TopBarType
import com.dorlebex.walkies.features.auth.composables.LoginEmailPasswordScreen

@OptIn(ExperimentalAnimationApi::class)
internal class LoginComposable (
    private val topBarStateChanged: (TopBarType, String?) -> Unit,
) {

    /**
     * Requires an AnimatedContentScope receiver alongside this instance. The navigation entry is
     * accepted, but the screen gets no arguments from it.
     */
    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        topBarStateChanged(TopBarType.LOGIN, null)
        LoginEmailPasswordScreen()
    }
}
