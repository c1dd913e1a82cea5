/*
 * Shows the invoices screen as a navigation destination; it reads no route arguments, sets the
 * INVOICES top bar with no message and keeps the bottom bar visible.
 */
package com.dorlebex.walkies.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.dorlebex.model.ui.TopBarType
import com.dorlebex.walkies.features.home.invoices.InvoicesScreen

class InvoicesDestination(
    private val topBarStateChanged: (topBarType: TopBarType, message: String?) -> Unit,
    private val bottomNavVisibleChanged: (visible: Boolean) -> Unit
) : ScreenRouteEntry {
    @Composable
    override fun invoke(
        p1: AnimatedContentScope,
        it: NavBackStackEntry,
    ) {
        // Both callbacks run on every composition of this destination, before InvoicesScreen is
        // composed.
        topBarStateChanged(TopBarType.INVOICES, null)
        bottomNavVisibleChanged(true)
        InvoicesScreen()
    }
}
