/*
 * Shows the pets of the walk being viewed as a scrolling list of editable cards, one per dog in
 * the activity held by WalkDetailsScreenViewModel. The current activity is read from the view
 * model's activityState, and each card is built from that dog's fields. Every edit made on a card
 * is sent back through updatePetInActivity, so the view model stays the single source of the
 * displayed values.
 */
package com.dorlebex.walkies.features.complete.composables.details.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dorlebex.model.firestore.formatOwners
import com.dorlebex.ui.components.cards.EditablePetCard
import com.dorlebex.ui.components.cards.EditablePetCardData
import com.dorlebex.ui.theme.WalkiesTheme
import com.dorlebex.walkies.features.complete.composables.details.vm.WalkDetailsScreenViewModel

@Composable
fun WalkDetailsPets(viewModel: WalkDetailsScreenViewModel) {
    // Nothing is drawn while activityState holds null; once a non-null activity is emitted the
    // state read triggers recomposition and the list appears.
    val activity = viewModel.activityState.collectAsState().value ?: return
    // The column scrolls itself, so a long list of dogs stays reachable, with 16dp between cards
    // and 16dp above and below.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .background(WalkiesTheme.colors.backgroundLight)
            .padding(vertical = 16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // One card per dog, in list order; an empty list leaves an empty, scrollable background.
        activity.dogs.forEach { dog ->
            EditablePetCard(
                modifier = Modifier.padding(horizontal = WalkiesTheme.dimens.large),
                data = EditablePetCardData(
                    title = dog.name,
                    subtitle = dog.formatOwners(),
                    photoUrl = dog.picture ?: "",
                    pees = dog.wees,
                    poops = dog.poos,
                    food = dog.food,
                    treat = dog.treat,
                    water = dog.water,
                    medication = dog.medication,
                    notes = dog.activityNotes,
                    peesChanged = {
                        viewModel.updatePetInActivity(dog.copy(wees = it))
                    },
                    poopsChanged = {
                        viewModel.updatePetInActivity(dog.copy(poos = it))
                    },
                    foodChanged = {
                        viewModel.updatePetInActivity(dog.copy(food = it))
                    },
                    treatChanged = {
                        viewModel.updatePetInActivity(dog.copy(treat = it))
                    },
                    waterChanged = {
                        viewModel.updatePetInActivity(dog.copy(water = it))
                    },
                    medicationChanged = {
                        viewModel.updatePetInActivity(dog.copy(medication = it))
                    },
                    noteChanged = {
                        viewModel.updatePetInActivity(dog.copy(activityNotes = it))
                    }
                )
            )
        }
    }
}
