package com.dorlebex.ui.components.cards

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Pets
import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.dorlebex.ui.theme.WalkiesTheme

/**
 * Here the header carries the time and the subtitle the duration, unlike ActivityCard where the
 * header is the activity name.
 */
@Preview
@Composable
fun CompletedActivityCardPreview() {
    val data = CompletedActivityCardData(
        headerIcon = Icons.Rounded.Pets,
        header = "Today, 01:00",
        tint = WalkiesTheme.colors.secondary,
        title = "Ronald",
        subtitle = "You, 2 hrs"
    )
    // The no-op onClick lets the preview render without navigation.
    CompletedActivityCard(
        data = data,
        onClick = {}
    )
}
