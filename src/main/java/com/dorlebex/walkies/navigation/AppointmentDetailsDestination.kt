/*
 * Renders the appointment details screen: it first pushes the APPOINTMENT_DETAILS top-bar type and
 * a visible bottom navigation through the constructor callbacks, then passes on the appointment ID
 * from the route.
 */
package com.dorlebex.walkies.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.dorlebex.model.ui.TopBarType
import com.dorlebex.walkies.features.home.appointments.details.AppointmentDetailsScreen

/**
 * Navigation destination for the appointment details screen.
 */
class AppointmentDetailsDestination(
    private val topBarStateChanged: (TopBarType, String?) -> Unit,
    private val bottomNavVisibleChanged: (Boolean) -> Unit
) {

    /**
     * Both callbacks are called in the composable body, so they fire on every recomposition, not
     * only on first entry.
     */
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // Set screen state
        topBarStateChanged(TopBarType.APPOINTMENT_DETAILS, null)
        bottomNavVisibleChanged(true)

        // Extract appointment ID from navigation arguments
        val appointmentId = backStackEntry.arguments?.getString("appointmentId") ?: ""

        // If the argument bundle or the key is missing, the screen gets an empty ID rather than
        // null.
        AppointmentDetailsScreen(appointmentId = appointmentId)
    }
}
