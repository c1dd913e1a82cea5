package com.dorlebex.ui.components.cards

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Pets
import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.dorlebex.ui.theme.WalkiesTheme

/**
 * Here the title carries the time and subContent the duration, unlike ActivityCard where title is
 * the activity name.
 */
@Preview
@Composable
fun CompletedActivityCardPreview() {
    val data = CompletedActivityCardData(
        iconImageVector = Icons.Rounded.Pets,
        title = "Today, 01:00",
        accentColor = WalkiesTheme.colors.secondary,
        content = "Ronald",
        subContent = "You, 2 hrs"
    )
    // The no-op onClick lets the preview render without navigation.
    CompletedActivityCard(
        data = data,
        onClick = {}
    )
}
