/*
 * Provides spacers for Compose layouts: one fixes only height, the other only width, both
 * defaulting to 16 dp.
 */
package com.dorlebex.ui.space

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Sets only height, so it separates items stacked vertically, such as in a Column.
 */
@Composable
fun SpaceH(height: Dp = 16.dp) = Spacer(modifier = Modifier.height(height))

@Composable
fun SpaceW(width: Dp = 16.dp) = Spacer(modifier = Modifier.width(width))
