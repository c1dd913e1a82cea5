/*
 * Builds the drop-in note screen from three string route arguments, turning the activity type into
 * an ActivityType enum value and the completion flag into a boolean before composing the screen.
 */
package com.dorlebex.walkies.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.dorlebex.core.bool.toBool
import com.dorlebex.model.ActivityType
import com.dorlebex.walkies.features.activities.dropin.DropInNoteScreen

object DropInNoteEntry : ScreenRouteEntry {

    @Composable
    override fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        val activityTypeParam = backStackEntry.arguments?.getString("activityType")
        // valueOf throws IllegalArgumentException unless the string exactly matches an
        // ActivityType constant name, case included.
        val activityType = ActivityType.valueOf(activityTypeParam ?: "")
        val activityId = backStackEntry.arguments?.getString("activityId") ?: ""
        val completeArg = backStackEntry.arguments?.getString("shouldComplete")
        val shouldComplete = (completeArg ?: "").toBool()
        DropInNoteScreen(
            activityType = activityType,
            activityId = activityId,
            shouldComplete = shouldComplete
        )
    }

}
