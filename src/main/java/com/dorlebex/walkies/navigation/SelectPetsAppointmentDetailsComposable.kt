/*
 * Route content that shows SelectPetsScreen for walks with the onward action fixed to
 * APPOINTMENT_DETAILS, whatever the back stack entry holds.
 */
package com.dorlebex.walkies.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.dorlebex.model.ActivityType
import com.dorlebex.walkies.features.activities.selectpets.OnwardAction
import com.dorlebex.walkies.features.activities.selectpets.SelectPetsScreen

/**
 * Matches SelectPetsComposable except for the fixed onward action.
 */
internal val SelectPetsAppointmentDetailsComposable: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
    {
        SelectPetsScreen(
            activityType = ActivityType.walk,
            onwardAction = OnwardAction.APPOINTMENT_DETAILS,
        )
    }
