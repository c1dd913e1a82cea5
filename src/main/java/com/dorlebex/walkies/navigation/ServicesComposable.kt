/*
 * Route content that shows ServicesPage with no parameters; the back stack entry is not read.
 */
package com.dorlebex.walkies.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.dorlebex.walkies.features.settings.services.ServicesPage

internal val ServicesComposable: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
    {
        ServicesPage()
    }
