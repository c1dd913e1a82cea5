/*
 * Shows AddServicePage for the serviceId argument of the back stack entry.
 */
package com.dorlebex.walkies.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.dorlebex.walkies.features.settings.services.AddServicePage

internal val AddServiceComposable: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
    { navBackStackEntry ->
        AddServicePage(
            serviceId = navBackStackEntry.arguments?.getString("serviceId") ?: "",
        )
    }
