/*
 * Draws a Material 3 divider inset from both side edges.
 */
package com.dorlebex.ui.divider

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Defaults give a 16 dp inset per side and black at 5% opacity, so the line stays faint.
 */
@Composable
fun WalkiesDivider(
    horizontalPadding: Dp = 16.dp,
    color: Color = Color.Black.copy(alpha = 0.05f)
) = Divider(
    modifier = Modifier.padding(horizontal = horizontalPadding),
    color = color
)
