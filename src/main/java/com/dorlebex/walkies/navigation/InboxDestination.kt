package com.dorlebex.walkies.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.dorlebex.model.ui.TopBarType
import com.dorlebex.walkies.features.home.inbox.InboxScreen

/**
 * Composable destination for the inbox tab. It takes no route arguments and shows the inbox screen
 * with the bottom navigation visible.
 */
class InboxDestination(
    private val topBarStateChanged: (topBarType: TopBarType, message: String?) -> Unit,
    private val bottomNavVisibleChanged: (visible: Boolean) -> Unit
) : ScreenRouteEntry {
    @Composable
    override fun invoke(
        p1: AnimatedContentScope,
        it: NavBackStackEntry,
    ) {
        topBarStateChanged(TopBarType.INBOX, null)
        bottomNavVisibleChanged(true)
        InboxScreen()
    }
}
