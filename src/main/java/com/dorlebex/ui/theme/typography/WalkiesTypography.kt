/*
 * Defines the app's default text styles as one immutable set that fulfils the AppTypography
 * contract, so callers read styles through that interface. Every style uses the shared fontFamily
 * and states its size, line height and weight in sp or as a weight constant, so text follows the
 * user's font-size setting. Styles are grouped as titles, paragraphs, buttons and a few
 * control-specific styles such as labelLarge, segmentedControl and tabBar. Because every property
 * has a default, a bare constructor call gives the full set, and copy() can replace single styles
 * while keeping the rest.
 */
package com.dorlebex.ui.theme.typography

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.dorlebex.ui.theme.fontFamily

/**
 * Some styles fix color to Black or to a literal ARGB value, while others, such as titleMassive,
 * titleLarge, all button styles, segmentedControl and tabBar, leave color unset; in Compose an
 * unset TextStyle color is Color.Unspecified, so the Text call site or the surrounding content
 * color decides it, which lets buttons take their color from the button itself. Line heights sit a
 * little above font size: titleMassive is 60sp text on 70sp lines, and paragraphSmall is 14sp on
 * 16sp lines. Changing a default here changes every screen that reads that style through
 * AppTypography.
 */
data class WalkiesTypography(
    override val titleMassive: TextStyle = TextStyle(
        fontFamily = fontFamily,
        fontWeight = FontWeight.SemiBold,
        fontSize = 60.sp,
        lineHeight = 70.sp,
    ),
    override val titleHuge: TextStyle = TextStyle(
        fontFamily = fontFamily,
        fontWeight = FontWeight.SemiBold,
        fontSize = 32.sp,
        lineHeight = 38.sp,
        textAlign = TextAlign.Center,
        color = Color.Black,
    ),
    override val titleVeryLarge: TextStyle = TextStyle(
        fontFamily = fontFamily,
        fontWeight = FontWeight.SemiBold,
        fontSize = 22.sp,
        lineHeight = 28.sp,
        color = Color.Black,
    ),
    override val titleLarge: TextStyle = TextStyle(
        fontFamily = fontFamily,
        fontWeight = FontWeight.SemiBold,
        fontSize = 18.sp,
        lineHeight = 21.sp,
        letterSpacing = 0.15.sp,
    ),
    override val titleRegular: TextStyle = TextStyle(
        fontFamily = fontFamily,
        fontWeight = FontWeight.Medium,
        fontSize = 16.sp,
        lineHeight = 19.sp,
        letterSpacing = 0.15.sp,
        color = Color.Black,
    ),
    override val titleSmall: TextStyle = TextStyle(
        fontFamily = fontFamily,
        fontWeight = FontWeight.Medium,
        fontSize = 14.sp,
        lineHeight = 16.sp,
        letterSpacing = 0.15.sp,
        color = Color.Black,
    ),
    override val titleVerySmall: TextStyle = TextStyle(
        fontFamily = fontFamily,
        fontWeight = FontWeight.Medium,
        fontSize = 12.sp,
        lineHeight = 14.sp,
        letterSpacing = 0.15.sp,
        color = Color.Black,
    ),
    override val paragraphRegular: TextStyle = TextStyle(
        fontFamily = fontFamily,
        fontWeight = FontWeight.Normal,
        fontSize = 16.sp,
        lineHeight = 19.sp,
        letterSpacing = 0.5.sp,
        color = Color.Black,
    ),
    override val paragraphSmall: TextStyle = TextStyle(
        fontFamily = fontFamily,
        fontWeight = FontWeight.Normal,
        fontSize = 14.sp,
        lineHeight = 16.sp,
        letterSpacing = 0.25.sp,
        color = Color.Black,
    ),
    override val paragraphVerySmall: TextStyle = TextStyle(
        fontFamily = fontFamily,
        fontWeight = FontWeight.Normal,
        fontSize = 12.sp,
        lineHeight = 14.sp,
        letterSpacing = 0.25.sp,
        color = Color(0xFF777595),
    ),
    override val buttonRegular: TextStyle = TextStyle(
        fontFamily = fontFamily,
        fontWeight = FontWeight.Medium,
        fontSize = 16.sp,
        lineHeight = 19.sp,
        letterSpacing = 0.1.sp,
        textAlign = TextAlign.Center,
    ),
    override val buttonSmall: TextStyle = TextStyle(
        fontFamily = fontFamily,
        fontWeight = FontWeight.Medium,
        fontSize = 14.sp,
        lineHeight = 16.sp,
        letterSpacing = 0.1.sp,
        textAlign = TextAlign.Center,
    ),
    override val buttonVerySmall: TextStyle = TextStyle(
        fontFamily = fontFamily,
        fontWeight = FontWeight.Medium,
        fontSize = 12.sp,
        lineHeight = 14.sp,
        letterSpacing = 0.1.sp,
        textAlign = TextAlign.Center,
    ),
    override val buttonVeryVerySmall: TextStyle = TextStyle(
        fontFamily = fontFamily,
        fontWeight = FontWeight.SemiBold,
        fontSize = 10.sp,
        lineHeight = 12.sp,
        letterSpacing = 0.1.sp,
        textAlign = TextAlign.Center,
    ),
    override val labelLarge: TextStyle = TextStyle(
        fontFamily = fontFamily,
        fontWeight = FontWeight.Medium,
        fontSize = 14.sp,
        lineHeight = 20.sp,
        letterSpacing = 0.1.sp,
        color = Color(0xFF0038FF),
    ),
    override val segmentedControl: TextStyle = TextStyle(
        fontFamily = fontFamily,
        fontWeight = FontWeight.Medium,
        fontSize = 14.sp,
        lineHeight = 20.sp,
        letterSpacing = 0.1.sp,
    ),
    override val tabBar: TextStyle = TextStyle(
        fontFamily = fontFamily,
        fontWeight = FontWeight.SemiBold,
        fontSize = 12.sp,
        lineHeight = 16.sp,
        textAlign = TextAlign.Center,
        letterSpacing = 0.5.sp,
    ),
) : AppTypography
