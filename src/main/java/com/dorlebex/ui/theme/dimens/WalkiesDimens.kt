/*
 * Supplies an AppDimens set matching JournalDimens in every spacing step; only cornerRadius
 * differs, at 16.dp rather than 12.dp.
 */
package com.dorlebex.ui.theme.dimens

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Defaults let WalkiesDimens() be built with no arguments, and equality compares all eleven
 * values.
 */
data class WalkiesDimens(
    override val huge: Dp = 80.dp,
    override val xxxLarge: Dp = 48.dp,
    override val xxLarge: Dp = 32.dp,
    override val xLarge: Dp = 24.dp,
    override val large: Dp = 16.dp,
    override val medium: Dp = 12.dp,
    override val small: Dp = 8.dp,
    override val xSmall: Dp = 4.dp,
    override val xxSmall: Dp = 2.dp,
    override val cornerRadius: Dp = 16.dp,
    override val cornerRadiusLarge: Dp = 30.dp
) : AppDimens
