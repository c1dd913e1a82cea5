/*
 * Declares named Compose TextStyle slots, grouped by role and by size within each role, that an
 * implementation supplies so UI code can choose text styles by purpose.
 */
package com.dorlebex.ui.theme.typography

import androidx.compose.ui.text.TextStyle

interface AppTypography {
    val titleMassive: TextStyle
    val titleHuge: TextStyle
    val titleVeryLarge: TextStyle
    val titleLarge: TextStyle
    val titleRegular: TextStyle
    val titleSmall: TextStyle
    val titleVerySmall: TextStyle

    val buttonRegular: TextStyle
    val buttonSmall: TextStyle
    val buttonVerySmall: TextStyle
    val buttonVeryVerySmall: TextStyle

    val paragraphRegular: TextStyle
    val paragraphSmall: TextStyle
    val paragraphVerySmall: TextStyle

    val labelLarge: TextStyle

    val segmentedControl: TextStyle
    val tabBar: TextStyle
}
