package com.dorlebex.ui.components.cards

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview

/**
 * Sample mixes switch state: dropInSwitchChecked is true while enableDropInSwitch is false, and
 * removePetEnabled is false.
 */
@Preview
@Composable
fun EditablePetCardPreview() {
    EditablePetCard(
        modifier = Modifier.fillMaxWidth(),
        data = EditablePetCardData(
            title = "Daisy",
            subtitle = "Jamie Doe",
            imageUrl = "something",
            ruleIndex = 1,
            ruleCount = 2,
            enableDropInSwitch = false,
            dropInSwitchChecked = true,
            editableFieldsEnabled = true,
            removePetEnabled = false,
            health = "Something here",
            editPhoto = {},
            editDetails = {},
            dropInScheduleToggle = {},
            addPetFromOwner = {},
            addPetFromBeloved = {},
            removePet = {},
            editHealth = {}
        )
    )
}
