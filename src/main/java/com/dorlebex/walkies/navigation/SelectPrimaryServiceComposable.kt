/*
 * Route content that shows SelectPrimaryServicePage with its default parameters;
 * SelectPrimaryServiceWithIdComposable opens the same page in edit mode for a given service.
 */
package com.dorlebex.walkies.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.dorlebex.walkies.features.home.appointments.details.pages.SelectPrimaryServicePage

internal val SelectPrimaryServiceComposable: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
    {
        SelectPrimaryServicePage()
    }
