/*
 * Immutable, all-required display values for a completed activity card: icon, header, tint, title
 * and subtitle.
 */
package com.dorlebex.ui.components.cards

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

data class CompletedActivityCardData(
    val headerIcon: ImageVector,
    val header: String,
    val tint: Color,
    val title: String,
    val subtitle: String
)
