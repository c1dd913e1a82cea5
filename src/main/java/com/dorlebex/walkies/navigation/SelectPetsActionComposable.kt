/*
 * Shows SelectPetsScreen for walks, with the onward action chosen by the action argument of the
 * back stack entry.
 */
package com.dorlebex.walkies.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.dorlebex.model.ActivityType
import com.dorlebex.walkies.features.activities.selectpets.OnwardAction
import com.dorlebex.walkies.features.activities.selectpets.SelectPetsScreen

internal val SelectPetsActionComposable: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
    { backStackEntry ->
        SelectPetsScreen(
            activityType = ActivityType.walk,
            onwardAction = OnwardAction.values().firstOrNull {
                // The argument must equal a constant name exactly, case included; a missing,
                // unknown or differently cased value falls back to PICK_UP.
                it.name == backStackEntry.arguments?.getString("action")
            } ?: OnwardAction.PICK_UP,
        )
    }
