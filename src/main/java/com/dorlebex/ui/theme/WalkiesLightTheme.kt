/*
 * Groups the Walkies dimensions, typography and NewWalkiesColors as one AppTheme object; getTint
 * and the update tint() read its colors directly.
 */
package com.dorlebex.ui.theme

import com.dorlebex.ui.theme.colors.NewWalkiesColors
import com.dorlebex.ui.theme.dimens.WalkiesDimens
import com.dorlebex.ui.theme.typography.WalkiesTypography

/**
 * The Walkies look: WalkiesTheme<WalkiesLightTheme> installs these values; being an object, its
 * colors can also be read outside composition.
 */
object WalkiesLightTheme : AppTheme {
    override val dimens = WalkiesDimens()
    override val typography = WalkiesTypography()
    override val colors = NewWalkiesColors()
}
