/*
 * Describes one selectable sheet row with its label, an optional trailing icon and a tap action.
 */
package com.dorlebex.ui.bottomsheet

import androidx.compose.ui.graphics.vector.ImageVector

data class SimpleSelectionItem(
    val title: String,
    val trailingIcon: ImageVector? = null,
    val onClick: () -> Unit
)
