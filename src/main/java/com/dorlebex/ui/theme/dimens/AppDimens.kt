/*
 * Declares a spacing scale from huge down to xxSmall, as Dp values.
 */
package com.dorlebex.ui.theme.dimens

import androidx.compose.ui.unit.Dp

interface AppDimens {
    val huge: Dp
    val xxxLarge: Dp
    val xxLarge: Dp
    val xLarge: Dp
    val large: Dp
    val medium: Dp
    val small: Dp
    val xSmall: Dp
    val xxSmall: Dp

    /**
     * Corner radii sit apart from the spacing scale above.
     */
    val cornerRadius: Dp
    val cornerRadiusLarge: Dp
}
