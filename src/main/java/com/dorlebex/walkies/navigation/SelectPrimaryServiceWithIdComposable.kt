/*
 * Shows SelectPrimaryServicePage in edit mode for the serviceId argument of the back stack entry.
 */
package com.dorlebex.walkies.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.dorlebex.walkies.features.home.appointments.details.pages.SelectPrimaryServicePage

internal val SelectPrimaryServiceWithIdComposable: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
    {
        SelectPrimaryServicePage(
            isEditPrimaryService = true,
            serviceId = it.arguments?.getString("serviceId"),
        )
    }
