package com.dorlebex.walkies.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.dorlebex.walkies.features.activities.walk.NotesScreen

/**
 * Navigation destination for the notes screen.
 */
class NotesDestination(
    private val bottomNavVisibleChanged: (Boolean) -> Unit
) {

    /**
     * This destination never calls a top bar callback, so the top bar keeps whatever state the
     * previous destination set.
     */
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // Set screen state
        bottomNavVisibleChanged(false)
        
        // Extract pet ID and activity ID from navigation arguments; "EMPTY" means no pet
        val petId = backStackEntry.arguments?.getString("petId") ?: ""
        // The route carries the literal "EMPTY" for a walk with no pet. Only that exact string
        // becomes null; a missing argument stays an empty string.
        val petIdInput = if (petId == "EMPTY") null else petId
        val activityId = backStackEntry.arguments?.getString("activityId") ?: ""
        
        // An absent activityId arrives as an empty string.
        NotesScreen(
            petId = petIdInput,
            activityId = activityId
        )
    }
}
