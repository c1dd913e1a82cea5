/*
 * Route content that shows DiscountTravelTipPage with no parameters, so no route argument from the
 * back stack entry reaches the page.
 */
package com.dorlebex.walkies.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.dorlebex.walkies.features.home.appointments.details.pages.DiscountTravelTipPage

internal val DiscountTravelTipComposable: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
    {
        DiscountTravelTipPage()
    }
