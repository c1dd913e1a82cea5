/*
 * Pairs a title with an ImageVector icon for one navigation entry.
 */
package com.dorlebex.walkies

import androidx.compose.ui.graphics.vector.ImageVector

data class NavItem(
    val title: String,
    val imageVector: ImageVector
)
