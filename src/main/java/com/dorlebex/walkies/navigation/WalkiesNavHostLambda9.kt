package com.dorlebex.walkies.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavBackStackEntry
import com.dorlebex.walkies.features.home.appointments.details.pages.SelectDatesPage

// Destination content that shows the date selection page.
internal object WalkiesNavHostLambda9 :
    Function4<
        AnimatedContentScope,
        NavBackStackEntry,
        Composer,
        Int,
    Unit
> {
    // Runs as the body of the destination entry for the date selection page; the scope and back
    // stack entry are accepted but never read here.
    override operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry, composer: Composer, changed: Int) {
        if (isTraceInProgress()) {
            // The key -466219117 equals the one used for lambda_17, so trace events line up with
            // that singleton.
            traceEventStart(-466219117, changed, -1, "com.dorlebex.walkies.navigation.ComposableSingletons\$WalkiesNavHostKt.lambda-17.<anonymous> (WalkiesNavHost.kt:795)")
        }
        // Trailing mask 1 leaves the first parameter at its default, so the null passed there is
        // not used.
        SelectDatesPage(null, composer, 0, 1)
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
