/*
 * Gives composables the current theme's dimensions, typography and colors. Each getter reads a
 * composition local and throws if no WalkiesTheme wrapper provided it above.
 */
package com.dorlebex.ui.theme

import androidx.compose.runtime.Composable
import com.dorlebex.ui.theme.colors.AppColors
import com.dorlebex.ui.theme.dimens.AppDimens
import com.dorlebex.ui.theme.typography.AppTypography

object WalkiesTheme {

    val dimens: AppDimens
        @Composable
        get() = LocalWalkiesDimens.current

    val typography: AppTypography
        @Composable
        get() = LocalWalkiesTypography.current

    val colors: AppColors
        @Composable
        get() = LocalWalkiesColors.current

}
