/*
 * Builds the theme plumbing. Composition locals fail fast when read outside a theme, and the
 * WalkiesTheme function picks a theme from its type argument and provides it together with
 * MaterialTheme. Wrap content in WalkiesTheme<...> { } before reading WalkiesTheme.colors, dimens
 * or typography.
 */
@file:JvmName("WalkiesThemeKt")

package com.dorlebex.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import com.dorlebex.ui.R
import com.dorlebex.ui.theme.colors.AppColors
import com.dorlebex.ui.theme.defaults.MaterialThemeDefaults
import com.dorlebex.ui.theme.dimens.AppDimens
import com.dorlebex.ui.theme.typography.AppTypography
import kotlin.reflect.typeOf

/**
 * Roboto comes in three weights, and a request for W600 is served by the bold font file.
 */
internal val fontFamily = FontFamily(
    Font(R.font.roboto_regular, FontWeight.W400),
    Font(R.font.roboto_medium, FontWeight.W500),
    Font(R.font.roboto_bold, FontWeight.W600)
)

/**
 * Each error is built once, when the file is initialized, and the same instance is thrown on every
 * read of a local that has no provider.
 */
internal val wrapWalkiesException = ExceptionInInitializerError("Please wrap composable in WalkiesTheme")
internal val wrapJournalException = ExceptionInInitializerError("Please wrap composable in JournalTheme")

@PublishedApi
internal val LocalWalkiesDimens = staticCompositionLocalOf<AppDimens> { throw wrapWalkiesException }
@PublishedApi
internal val LocalWalkiesTypography = staticCompositionLocalOf<AppTypography> { throw wrapWalkiesException }
@PublishedApi
internal val LocalWalkiesColors = staticCompositionLocalOf<AppColors> { throw wrapWalkiesException }

@Composable
inline fun <reified T : AppTheme> WalkiesTheme(
    noinline content: @Composable () -> Unit
) {

    // This compares full reified types. Only exactly WalkiesLightTheme selects it, and any other
    // AppTheme type falls back to JournalLightTheme.
    val myTheme: AppTheme = when (typeOf<T>()) {
        typeOf<WalkiesLightTheme>() -> WalkiesLightTheme
        else -> JournalLightTheme
    }

    CompositionLocalProvider(
        LocalWalkiesDimens provides myTheme.dimens,
        LocalWalkiesTypography provides myTheme.typography,
        LocalWalkiesColors provides myTheme.colors,
    ) {
        // Material components get fixed defaults rather than the chosen theme's values, and shapes
        // pass through from the enclosing MaterialTheme.
        MaterialTheme(
            colorScheme = MaterialThemeDefaults.colors,
            shapes = MaterialTheme.shapes,
            typography = MaterialThemeDefaults.typography,
            content = content
        )
    }

}
