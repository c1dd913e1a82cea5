/*
 * Shows the registration screen with the REGISTER top-bar type; it takes no bottom-navigation
 * callback, so bottom navigation visibility stays as the previous destination left it.
 */
package com.dorlebex.walkies.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.dorlebex.model.ui.TopBarType
import com.dorlebex.walkies.features.auth.composables.RegisterScreen

/**
 * Navigation destination for registration screen.
 */
class RegisterDestination(
    private val topBarStateChanged: (TopBarType, String?) -> Unit
) {

    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // Set screen state
        topBarStateChanged(TopBarType.REGISTER, null)
        
        RegisterScreen()
    }
}
