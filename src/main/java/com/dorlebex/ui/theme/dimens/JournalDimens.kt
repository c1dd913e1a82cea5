/*
 * Supplies one concrete AppDimens set, with spacing steps running from 80.dp down to 2.dp and
 * corner radii of 12.dp and 30.dp.
 */
package com.dorlebex.ui.theme.dimens

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Being a data class, copy(cornerRadius = 20.dp) gives a variant that keeps every other default.
 */
data class JournalDimens(
    override val huge: Dp = 80.dp,
    override val xxxLarge: Dp = 48.dp,
    override val xxLarge: Dp = 32.dp,
    override val xLarge: Dp = 24.dp,
    override val large: Dp = 16.dp,
    override val medium: Dp = 12.dp,
    override val small: Dp = 8.dp,
    override val xSmall: Dp = 4.dp,
    override val xxSmall: Dp = 2.dp,
    override val cornerRadius: Dp = 12.dp,
    override val cornerRadiusLarge: Dp = 30.dp
) : AppDimens {}
