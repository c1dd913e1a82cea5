package com.dorlebex.walkies.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.dorlebex.walkies.features.push.PushOptInScreen

/**
 * This object has the function type of a navigation content lambda, so it can be passed wherever
 * one is expected.
 */
object PushOptInScreenEntry : @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit {

    /**
     * The AnimatedContentScope receiver of the function type arrives as invoke's first parameter.
     */
    @Composable
    override fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        PushOptInScreen()
    }

}
