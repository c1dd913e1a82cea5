/*
 * Previews an EditablePetCard stretched to full width, with sample counts of one pee and two poops
 * plus a short note.
 */
package com.dorlebex.ui.components.cards

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview

/**
 * Sample mixes switch state: treat is on while food is off.
 */
@Preview
@Composable
fun EditablePetCardPreview() {
    // Every change callback is an empty lambda, including those for water and medication, which
    // get no sample value here.
    EditablePetCard(
        modifier = Modifier.fillMaxWidth(),
        data = EditablePetCardData(
            title = "Daisy",
            subtitle = "Jamie Doe",
            photoUrl = "something",
            pees = 1,
            poops = 2,
            food = false,
            treat = true,
            notes = "Something here",
            peesChanged = {},
            poopsChanged = {},
            foodChanged = {},
            treatChanged = {},
            waterChanged = {},
            medicationChanged = {},
            noteChanged = {}
        )
    )
}
