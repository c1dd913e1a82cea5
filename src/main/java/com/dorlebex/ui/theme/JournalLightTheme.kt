/*
 * Groups the journal dimensions, typography and colours as one AppTheme object; Kotlin creates
 * each of them once, when the object is first used.
 */
package com.dorlebex.ui.theme

import com.dorlebex.ui.theme.colors.JournalColors
import com.dorlebex.ui.theme.dimens.JournalDimens
import com.dorlebex.ui.theme.typography.JournalTypography

/**
 * The journal look, used by WalkiesTheme for any theme type other than WalkiesLightTheme.
 */
object JournalLightTheme : AppTheme {
    override val dimens = JournalDimens()
    override val typography = JournalTypography()
    override val colors = JournalColors()
}
