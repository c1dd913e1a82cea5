/*
 * Renders the appointments destination. Before drawing AppointmentsScreen, it reports the
 * APPOINTMENT top-bar type and a visible bottom nav through two callbacks that the caller supplies
 * at construction.
 */
package com.dorlebex.walkies.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.dorlebex.model.ui.TopBarType
import com.dorlebex.walkies.features.home.appointments.AppointmentsScreen

@OptIn(ExperimentalAnimationApi::class)
internal class AppointmentsComposable (
    private val topBarStateChanged: (TopBarType, String?) -> Unit,
    private val bottomNavVisibleChanged: (Boolean) -> Unit
) {

    @Composable
    operator fun AnimatedContentScope.invoke(backStackEntry: NavBackStackEntry) {
        // These calls run in composition, so they repeat on every recomposition of this entry.
        topBarStateChanged(TopBarType.APPOINTMENT, null)
        bottomNavVisibleChanged(true)
        AppointmentsScreen()
    }
}
