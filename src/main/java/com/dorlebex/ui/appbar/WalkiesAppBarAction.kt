/*
 * Holds one app bar action: an optional icon with optional tint, an optional composable, and a
 * required click handler.
 */
package com.dorlebex.ui.appbar

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

data class WalkiesAppBarAction(
    val icon: ImageVector?,
    val tint: Color? = null,
    val composable: (@Composable () -> Unit)? = null,
    val onClick: () -> Unit,
)
