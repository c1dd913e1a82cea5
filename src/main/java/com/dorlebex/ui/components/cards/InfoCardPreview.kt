package com.dorlebex.ui.components.cards

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

@Preview
@Composable
fun InfoCardPreview() {
    // No content slot is passed, so the card renders with its default content.
    val data = InfoCardData(
        imageUrl = "something",
        title = "Title",
        subtitle = "Subtitle"
    )
    InfoCard(
        data = data,
        onClick = {}
    )
}
