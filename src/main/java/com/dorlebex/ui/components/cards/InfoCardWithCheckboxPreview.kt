package com.dorlebex.ui.components.cards

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.dorlebex.ui.components.checkbox.WalkiesCheckbox

/**
 * Same data as InfoCardPreview plus a trailing slot, to preview a checkbox in that slot.
 */
@Preview
@Composable
fun InfoCardWithCheckboxPreview() {
    val data = InfoCardData(
        photoUrl = "something",
        title = "Title",
        subtitle = "Subtitle",
        trailing = {
            WalkiesCheckbox(
                checked = true,
                onCheckChanged = {}
            )
        }
    )
    InfoCard(
        data = data,
        onClick = {}
    )
}
