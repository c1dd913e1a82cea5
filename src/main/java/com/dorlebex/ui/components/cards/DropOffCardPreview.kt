/*
 * Shows a DropOffCard in the Compose preview, built from literal title, subtitle and photo URL
 * strings.
 */
package com.dorlebex.ui.components.cards

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

@Preview
@Composable
fun DropOffCardPreview() {
    DropOffCard(dropOffCardData = DropOffCardData(title = "Title", subtitle = "Subtitle", photoUrl = "something"))
}
