/*
 * Route content that shows SelectAdditionalServicesPage with no parameters, so the page gets no
 * route arguments from the back stack entry.
 */
package com.dorlebex.walkies.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.dorlebex.walkies.features.home.appointments.details.pages.SelectAdditionalServicesPage

internal val SelectAdditionalServicesComposable: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
    {
        SelectAdditionalServicesPage()
    }
