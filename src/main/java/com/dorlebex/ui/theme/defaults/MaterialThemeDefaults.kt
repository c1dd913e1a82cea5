/*
 * Builds the Material 3 colour scheme and type scale that Material components use, from the
 * Walkies palette and the app font.
 */
package com.dorlebex.ui.theme.defaults

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Typography
import androidx.compose.material3.lightColorScheme
import com.dorlebex.ui.theme.colors.NewWalkiesColors
import com.dorlebex.ui.theme.fontFamily

/**
 * What Material components see inside WalkiesTheme: the Walkies brand colours and Material's own
 * text styles drawn in the app's font.
 */
object MaterialThemeDefaults {

    /**
     * A separate NewWalkiesColors instance is read for five slots; every other slot, such as
     * onPrimary, keeps lightColorScheme's default. surface and background both take
     * backgroundDefault, and error takes danger.
     */
    val colors: ColorScheme = NewWalkiesColors().let {
        lightColorScheme(
            primary = it.primary,
            secondary = it.secondary,
            error = it.danger,
            background = it.backgroundDefault,
            surface = it.backgroundDefault,
        )
    }

    /**
     * Typography() starts from Material's default sizes and weights; run lets copy replace all
     * fifteen styles, changing only the fontFamily of each.
     */
    val typography: Typography = Typography().run {
        // Any style left out of this copy would keep Material's default font.
        copy(
            displayLarge = displayLarge.copy(fontFamily = fontFamily),
            displayMedium = displayMedium.copy(fontFamily = fontFamily),
            displaySmall = displaySmall.copy(fontFamily = fontFamily),
            headlineLarge = headlineLarge.copy(fontFamily = fontFamily),
            headlineMedium = headlineMedium.copy(fontFamily = fontFamily),
            headlineSmall = headlineSmall.copy(fontFamily = fontFamily),
            titleLarge = titleLarge.copy(fontFamily = fontFamily),
            titleMedium = titleMedium.copy(fontFamily = fontFamily),
            titleSmall = titleSmall.copy(fontFamily = fontFamily),
            bodyLarge = bodyLarge.copy(fontFamily = fontFamily),
            bodyMedium = bodyMedium.copy(fontFamily = fontFamily),
            bodySmall = bodySmall.copy(fontFamily = fontFamily),
            labelLarge = labelLarge.copy(fontFamily = fontFamily),
            labelMedium = labelMedium.copy(fontFamily = fontFamily),
            labelSmall = labelSmall.copy(fontFamily = fontFamily),
        )
    }
}
