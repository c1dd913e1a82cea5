/*
 * Data for one list-card row: icon and title, optional sub and end texts, an optional click
 * action, and a tint defaulting to primary.
 */
package com.dorlebex.ui.card

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import com.dorlebex.ui.theme.colors.NewWalkiesColors

data class ListCardItem(
    val vector: ImageVector,
    val title: String,
    val subText: String? = null,
    val iconTint: Color = NewWalkiesColors().primary,
    val endText: String? = null,
    val onClick: (() -> Unit)? = null
)
