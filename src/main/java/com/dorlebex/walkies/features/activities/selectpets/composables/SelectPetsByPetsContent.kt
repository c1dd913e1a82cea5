/*
 * Shows the pets as one scrollable card of rows sorted by name, each with a checkbox. The
 * selection lives in the view model: this composable reads the selected ids and calls the same
 * toggle from both the row and its checkbox.
 */
package com.dorlebex.walkies.features.activities.selectpets.composables

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.dorlebex.model.firestore.Pet
import com.dorlebex.ui.components.cards.FlatRoundedCard
import com.dorlebex.ui.components.cards.infoCardData
import com.dorlebex.ui.components.cards.InfoCard
import com.dorlebex.ui.components.checkbox.WalkiesCheckbox
import com.dorlebex.ui.space.SpaceH
import com.dorlebex.ui.theme.WalkiesTheme
import com.dorlebex.walkies.features.activities.selectpets.vm.SelectPetsViewModel

@Composable
fun SelectPetsByPetsContent(
    pets: List<Pet>,
    viewModel: SelectPetsViewModel
) {
    // Collecting the state recomposes this content whenever the view model emits a new set of
    // selected ids.
    val selectedDogs by viewModel.selectedDogsState.collectAsState()

    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        SpaceH()
        FlatRoundedCard(
            modifier = Modifier.padding(horizontal = WalkiesTheme.dimens.large)
        ) {
            SpaceH()
            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                // sortedBy builds a new sorted list and leaves pets unchanged; pets with equal
                // names keep their input order. An empty list leaves only the spacers inside the
                // card.
                pets.sortedBy { it.name }.forEach { pet ->
                    val infoCardData = pet.infoCardData {
                        // A row is checked when the pet's id appears in selectedDogs, so pets
                        // sharing an id would show the same state.
                        val isSelected = selectedDogs.contains(pet.id)
                        WalkiesCheckbox(isSelected, {
                            viewModel.toggleDogSelection(pet.id)
                        }, false)
                    }
                    // A tap on the card and a tap on the checkbox make the same toggle call for
                    // that pet.
                    InfoCard(data = infoCardData) {
                        viewModel.toggleDogSelection(pet.id)
                    }
                }
                SpaceH()
            }
        }
        SpaceH(160.dp)
    }
}
