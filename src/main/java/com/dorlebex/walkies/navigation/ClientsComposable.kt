/*
 * Renders ClientsScreen after reporting the CLIENTS_SCREEN top bar and a visible bottom nav
 * through constructor callbacks.
 */
package com.dorlebex.walkies.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.dorlebex.model.ui.TopBarType
import com.dorlebex.walkies.features.home.clients.ClientsScreen

@OptIn(ExperimentalAnimationApi::class)
internal class ClientsComposable (
    private val topBarStateChanged: (TopBarType, String?) -> Unit,
    private val bottomNavVisibleChanged: (Boolean) -> Unit
) {

    /**
     * This is a member extension on AnimatedContentScope, so a call needs both this instance and
     * an animated-content scope as receivers. The callbacks fire in composition, before the screen
     * is drawn.
     */
    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        topBarStateChanged(TopBarType.CLIENTS_SCREEN, null)
        bottomNavVisibleChanged(true)
        ClientsScreen()
    }
}
