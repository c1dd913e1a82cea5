/*
 * Renders a section title as one Text in the theme's small title style, recoloured with the
 * secondary text colour, with xLarge themed spacing above and small spacing below.
 */
package com.dorlebex.ui.text

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import com.dorlebex.ui.theme.WalkiesLightTheme
import com.dorlebex.ui.theme.WalkiesTheme

/**
 * Horizontal padding applies to both start and end and defaults to the theme's large dimension;
 * the caller's modifier is applied before this padding.
 */
@Composable
fun SectionHeader(
    modifier: Modifier = Modifier,
    text: String,
    horizontalPadding: Dp = WalkiesTheme.dimens.large
) {
    Text(
        text = text,
        modifier = modifier.padding(
            start = horizontalPadding,
            end = horizontalPadding,
            top = WalkiesTheme.dimens.xLarge,
            bottom = WalkiesTheme.dimens.small
        ),
        style = WalkiesTheme.typography.titleSmall
            .copy(color = WalkiesTheme.colors.textSecondary)
    )
}

@Composable
@Preview
private fun PreviewSectionHeader() {
    WalkiesTheme<WalkiesLightTheme> { SectionHeader(text = "Section Heading") }
}
