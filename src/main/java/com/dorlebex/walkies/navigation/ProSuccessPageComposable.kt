/*
 * Route content that shows ProSuccessPage; nothing from the back stack entry is passed to the
 * page.
 */
package com.dorlebex.walkies.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.dorlebex.walkies.features.subscription.ProSuccessPage

internal val ProSuccessPageComposable: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
    { backStackEntry ->
        ProSuccessPage()
    }
