/*
 * Shows the authentication screen with top-bar type NONE and the bottom navigation hidden, and
 * hands the Google login callback from the constructor straight to the screen.
 */
package com.dorlebex.walkies.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.dorlebex.model.ui.TopBarType
import com.dorlebex.walkies.features.auth.composables.AuthScreen

/**
 * Navigation destination for authentication screen.
 */
class AuthDestination(
    private val topBarStateChanged: (TopBarType, String?) -> Unit,
    private val bottomNavVisibleChanged: (Boolean) -> Unit,
    private val googleLoginHandler: () -> Unit
) {

    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // Set screen state
        topBarStateChanged(TopBarType.NONE, null)
        bottomNavVisibleChanged(false)
        
        // The login handler is only passed on here, not invoked; the screen decides when to call
        // it.
        AuthScreen(googleLoginHandler = googleLoginHandler)
    }
}
