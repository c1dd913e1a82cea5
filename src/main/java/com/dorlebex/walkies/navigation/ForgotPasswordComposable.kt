/*
 * Renders the forgot-password destination and reports only the FORGOT_PASSWORD top-bar type.
 * Unlike most sibling destinations it takes no bottom-nav callback, so bottom-nav visibility is
 * left to other code.
 */
package com.dorlebex.walkies.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.dorlebex.model.ui.TopBarType
import com.dorlebex.walkies.features.auth.composables.ForgotPasswordScreen

@OptIn(ExperimentalAnimationApi::class)
internal class ForgotPasswordComposable (
    private val topBarStateChanged: (TopBarType, String?) -> Unit,
) {

    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        // Passes null for the callback's optional String argument.
        topBarStateChanged(TopBarType.FORGOT_PASSWORD, null)
        ForgotPasswordScreen()
    }
}
