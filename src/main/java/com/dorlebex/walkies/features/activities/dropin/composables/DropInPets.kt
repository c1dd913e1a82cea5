/*
 * Lists the pets of a PetsActivity as info cards, in the order of activity.pets, inside a
 * full-size white column. Each card shows the pet's photo and name, with the customer's first and
 * last name as the subtitle.
 */
package com.dorlebex.walkies.features.activities.dropin.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.dorlebex.model.activity.PetsActivity
import com.dorlebex.ui.components.cards.InfoCard
import com.dorlebex.ui.components.cards.InfoCardData
import com.dorlebex.ui.space.SpaceH

@Composable
fun DropInPets(activity: PetsActivity) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The spacer comes before the cards; if the pet list is empty, the spacer is all that is
        // shown.
        SpaceH()

        // A null picture becomes an empty photoUrl. The subtitle joins first and last name with a
        // single space. onClick is a no-op, so the cards do not respond to taps.
        activity.pets.forEach { pet ->
            InfoCard(
                data = InfoCardData(
                    photoUrl = pet.picture ?: "",
                    title = pet.name,
                    subtitle = "${pet.customerFirstName} ${pet.customerLastName}"
                ),
                onClick = {}
            )
        }
    }
}
