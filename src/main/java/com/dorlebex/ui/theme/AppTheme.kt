/*
 * Bundles dimensions, typography and colors into one theme that WalkiesTheme can install for
 * composables.
 */
package com.dorlebex.ui.theme

import com.dorlebex.ui.theme.colors.AppColors
import com.dorlebex.ui.theme.dimens.AppDimens
import com.dorlebex.ui.theme.typography.AppTypography

interface AppTheme {
    val dimens: AppDimens
    val typography: AppTypography
    val colors: AppColors
}
