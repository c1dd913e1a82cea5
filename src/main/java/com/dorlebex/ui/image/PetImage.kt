/*
 * Draws a 48 dp pet avatar: the pet's picture loaded from its URL when one is set, otherwise a
 * dark rounded tile with the first letter of the name.
 */
package com.dorlebex.ui.image

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.dorlebex.model.firestore.Pet
import com.dorlebex.ui.theme.WalkiesColors

@Composable
fun PetImage(pet: Pet) {
    // Null and empty pictures both take the tile branch, so the image branch only runs with a
    // non-empty URL.
    if (pet.picture.isNullOrEmpty()) {
        Box(
            modifier = Modifier
                .size(48.dp)
                .background(WalkiesColors.BACKGROUND_VERY_DARK, RoundedCornerShape(16.dp))
        ) {
            // An empty name leaves the tile without an initial.
            Text(
                text = pet.name.take(1).uppercase(),
                modifier = Modifier.align(Alignment.Center),
            )
        }
    } else {
        // Sized 48 dp to match the tile, so both branches take the same space in a layout.
        RoundedAsyncImage(
            modifier = Modifier.size(48.dp),
            url = pet.picture ?: "",
        )
    }
}
