/*
 * Renders one ActivityCard in the Compose preview, filled with a sample walk entry and tinted with
 * the theme's secondary color.
 */
package com.dorlebex.ui.components.cards

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Pets
import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.dorlebex.ui.theme.WalkiesTheme

@Preview
@Composable
fun ActivityCardPreview() {
    val data = ActivityCardData(
        headerIcon = Icons.Rounded.Pets,
        header = "Walk",
        title = "Ronald",
        subtitle = "You, Started Today, 21:21",
        tint = WalkiesTheme.colors.secondary
    )
    // The call-to-action callback is an empty lambda, so tapping it in the preview does nothing.
    ActivityCard(
        data = data,
        ctaClick = {}
    )
}
