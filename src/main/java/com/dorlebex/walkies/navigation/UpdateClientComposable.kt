/*
 * Renders the update-client form for one route entry. It sets the UPDATE_CLIENT_SCREEN top bar,
 * shows the bottom nav and forwards the entry's "id" argument to UpdateClientScreen.
 */
package com.dorlebex.walkies.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.dorlebex.model.ui.TopBarType
import com.dorlebex.walkies.features.home.clients.UpdateClientScreen

@OptIn(ExperimentalAnimationApi::class)
internal class UpdateClientComposable (
    private val topBarStateChanged: (TopBarType, String?) -> Unit,
    private val bottomNavVisibleChanged: (Boolean) -> Unit
) {

    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        topBarStateChanged(TopBarType.UPDATE_CLIENT_SCREEN, null)
        bottomNavVisibleChanged(true)
        // This is null if the entry has no arguments bundle or no "id" string, and the screen then
        // receives "" instead. An id such as "7" passes through unchanged.
        val clientId = backStackEntry.arguments?.getString("id")
        UpdateClientScreen(id = clientId ?: "")
    }
}
