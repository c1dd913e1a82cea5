package com.dorlebex.ui.components.cards

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

@Preview
@Composable
fun InfoCardPreview() {
    // No trailing slot is passed, so nothing is drawn after the text.
    val data = InfoCardData(
        photoUrl = "something",
        title = "Title",
        subtitle = "Subtitle"
    )
    InfoCard(
        data = data,
        onClick = {}
    )
}
