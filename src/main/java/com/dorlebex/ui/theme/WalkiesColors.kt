/*
 * Holds fixed color constants in a companion object, so they are read as WalkiesColors.NAME
 * without creating an instance.
 */
package com.dorlebex.ui.theme

import androidx.compose.ui.graphics.Color

internal class WalkiesColors {

    companion object {

        val BACKGROUND_DARK = Color(0xFFEDEEF1)
        val BACKGROUND_VERY_DARK = Color(0xFFDDDDE6)
        val BACKGROUND_LIGHT = Color(0xFFF6F8F9)

        val PLUS = Color(0XFFfcc213)
        val PRO = Color(0XFF3ccead)

        /**
         * These are translucent black, so the shade seen depends on whatever is drawn beneath.
         */
        val DISCLOSURE = Color.Black.copy(alpha = .3f)
        val TEXT_BLACK87 = Color.Black.copy(alpha = .87f)
        val TEXT_BLACK54 = Color.Black.copy(alpha = .54f)

    }

}
