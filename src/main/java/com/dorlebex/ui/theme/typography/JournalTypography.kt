package com.dorlebex.ui.theme.typography

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

import com.dorlebex.ui.theme.fontFamily

/**
 * Default text styles for the journal theme, exposed through AppTypography. Every entry sets
 * fontFamily separately, so a copy(...) that overrides one style keeps the others as they
 * are. Styles that set no color, such as titleMassive, titleLarge, the button styles,
 * segmentedControl and tabBar, keep TextStyle's unspecified color, so the color comes from the
 * surrounding content or the caller and not from this class. titleHuge, the button styles and
 * tabBar center text only when the composable gives the text a width wider than the text itself.
 * Line heights run about 1.15 to 1.2 times the font size, for example 16.sp over 19.sp, which
 * keeps stacked title and paragraph lines tight. labelLarge and segmentedControl are the
 * exceptions at 14.sp over 20.sp. Because this is a data class, equality compares every style, so
 * two instances with the same defaults count as equal.
 */
data class JournalTypography(
    override val titleMassive: TextStyle = TextStyle(
        fontFamily = fontFamily,
        fontWeight = FontWeight.W600,
        fontSize = 60.sp,
        lineHeight = 70.sp
    ),
    override val titleHuge: TextStyle = TextStyle(
        fontFamily = fontFamily,
        fontWeight = FontWeight.W600,
        fontSize = 32.sp,
        lineHeight = 38.sp,
        color = Color.Black,
        textAlign = TextAlign.Center
    ),
    override val titleVeryLarge: TextStyle = TextStyle(
        fontFamily = fontFamily,
        fontWeight = FontWeight.W600,
        fontSize = 22.sp,
        lineHeight = 28.sp,
        color = Color.Black
    ),
    override val titleLarge: TextStyle = TextStyle(
        fontFamily = fontFamily,
        fontWeight = FontWeight.W600,
        fontSize = 18.sp,
        lineHeight = 21.sp,
        letterSpacing = 0.15.sp
    ),
    override val titleRegular: TextStyle = TextStyle(
        fontFamily = fontFamily,
        fontWeight = FontWeight.W500,
        fontSize = 16.sp,
        lineHeight = 19.sp,
        letterSpacing = 0.15.sp,
        color = Color.Black
    ),
    override val titleSmall: TextStyle = TextStyle(
        fontFamily = fontFamily,
        fontWeight = FontWeight.W500,
        fontSize = 14.sp,
        lineHeight = 16.sp,
        letterSpacing = 0.15.sp,
        color = Color.Black
    ),
    override val titleVerySmall: TextStyle = TextStyle(
        fontFamily = fontFamily,
        fontWeight = FontWeight.W500,
        fontSize = 12.sp,
        lineHeight = 14.sp,
        letterSpacing = 0.15.sp,
        color = Color.Black
    ),
    override val paragraphRegular: TextStyle = TextStyle(
        fontFamily = fontFamily,
        fontWeight = FontWeight.W400,
        fontSize = 16.sp,
        lineHeight = 19.sp,
        letterSpacing = 0.5.sp,
        color = Color.Black
    ),
    override val paragraphSmall: TextStyle = TextStyle(
        fontFamily = fontFamily,
        fontWeight = FontWeight.W400,
        fontSize = 14.sp,
        lineHeight = 16.sp,
        letterSpacing = 0.25.sp,
        color = Color.Black
    ),
    override val paragraphVerySmall: TextStyle = TextStyle(
        fontFamily = fontFamily,
        fontWeight = FontWeight.W400,
        fontSize = 12.sp,
        lineHeight = 14.sp,
        letterSpacing = 0.25.sp,
        color = Color(0xFF777595)
    ),
    override val buttonRegular: TextStyle = TextStyle(
        fontFamily = fontFamily,
        fontWeight = FontWeight.W500,
        fontSize = 16.sp,
        lineHeight = 19.sp,
        letterSpacing = 0.1.sp,
        textAlign = TextAlign.Center
    ),
    override val buttonSmall: TextStyle = TextStyle(
        fontFamily = fontFamily,
        fontWeight = FontWeight.W500,
        fontSize = 14.sp,
        lineHeight = 16.sp,
        letterSpacing = 0.1.sp,
        textAlign = TextAlign.Center
    ),
    override val buttonVerySmall: TextStyle = TextStyle(
        fontFamily = fontFamily,
        fontWeight = FontWeight.W500,
        fontSize = 12.sp,
        lineHeight = 14.sp,
        letterSpacing = 0.1.sp,
        textAlign = TextAlign.Center
    ),
    override val buttonVeryVerySmall: TextStyle = TextStyle(
        fontFamily = fontFamily,
        fontWeight = FontWeight.W500,
        fontSize = 10.sp,
        lineHeight = 12.sp,
        letterSpacing = 0.1.sp,
        textAlign = TextAlign.Center
    ),
    override val labelLarge: TextStyle = TextStyle(
        fontFamily = fontFamily,
        fontWeight = FontWeight.W500,
        fontSize = 14.sp,
        lineHeight = 20.sp,
        letterSpacing = 0.1.sp,
        color = Color(0xFF0038FF)
    ),
    override val segmentedControl: TextStyle = TextStyle(
        fontFamily = fontFamily,
        fontWeight = FontWeight.W500,
        fontSize = 14.sp,
        lineHeight = 20.sp,
        letterSpacing = 0.1.sp
    ),
    override val tabBar: TextStyle = TextStyle(
        fontFamily = fontFamily,
        fontWeight = FontWeight.W600,
        fontSize = 12.sp,
        lineHeight = 16.sp,
        letterSpacing = 0.5.sp,
        textAlign = TextAlign.Center
    )
) : AppTypography
