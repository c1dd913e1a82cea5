/*
 * Renders a Material 3 navigation bar with one item per tab, each showing its icon and title. The
 * caller owns the selection: it passes the selected position in and receives taps back as
 * positions.
 */
package com.dorlebex.walkies.composables.bottomnav

import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.dorlebex.model.firestore.TeamMemberRole
import com.dorlebex.walkies.utils.nav.WalkiesNav

/**
 * The home tabs for the role; until the role is known every tab shows, as the pager does.
 */
@Composable
fun WalkiesBottomNavigation(
    applesModel: TeamMemberRole?,
    visibility: Boolean,
    selectedIndex: Int,
    onItemClick: (Int) -> Unit
) {
    if (!visibility) return
    NavigationBar {
        // A null role falls back to the admin tab list, so indexes are positions in whichever list
        // is shown.
        WalkiesNav.Tabs.navItems(applesModel ?: TeamMemberRole.admin).forEachIndexed { index, item ->
            NavigationBarItem(
                selected = index == selectedIndex,
                onClick = { onItemClick(index) },
                icon = { Icon(item.imageVector, contentDescription = item.title) },
                label = { Text(item.title) }
            )
        }
    }
}
