/*
 * Renders OnboardingScreen with no top bar and a hidden bottom nav, both requested through
 * callbacks injected at construction.
 */
package com.dorlebex.walkies.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.dorlebex.model.ui.TopBarType
import com.dorlebex.walkies.features.onboarding.composables.OnboardingScreen

@OptIn(ExperimentalAnimationApi::class)
internal class OnboardingComposable (
    private val topBarStateChanged: (TopBarType, String?) -> Unit,
    private val bottomNavVisibleChanged: (Boolean) -> Unit
) {

    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        // NONE plus false hides both bars, matching the loader destination. Because these calls
        // run in composition, they are re-sent on each recomposition.
        topBarStateChanged(TopBarType.NONE, null)
        bottomNavVisibleChanged(false)
        OnboardingScreen()
    }
}
