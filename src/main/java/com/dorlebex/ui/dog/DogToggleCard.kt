/*
 * Renders one pet's walk record as an editable card. It shows a header with the pet's picture,
 * name and owner's name, two counters for pees and poos, and four switches for food, treat, water
 * and medication. Each control is given its value from the pet passed in. Each change handler
 * writes into the remembered copy and hands that whole copy to the caller.
 */
package com.dorlebex.ui.dog

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dorlebex.model.firestore.Pet
import com.dorlebex.ui.R
import com.dorlebex.ui.image.PetImage
import com.dorlebex.ui.space.SpaceH
import com.dorlebex.ui.space.SpaceW
import com.dorlebex.ui.stepper.StepperColumn
import com.dorlebex.ui.switches.WalkSwitches
import com.dorlebex.ui.theme.WalkiesTheme

/**
 * Card showing a pet with steppers and switches for its walk events.
 * Every change is applied to a local copy of the pet and passed to [onEventsChanged].
 */
@Composable
fun DogToggleCard(pet: Pet, onEventsChanged: (Pet) -> Unit) {
    // Edits pile up on this copy, so each callback sends every field changed so far, not only the
    // latest one. The copy starts from the pet passed in and starts again from each new pet.
    val petState = remember(pet) { mutableStateOf(pet) }
    Column {
        Row(
            modifier = Modifier.padding(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The header reads from the pet parameter, not the edited copy, so it shows what the
            // caller last passed in.
            PetImage(pet = pet)
            SpaceW()
            Column {
                Text(pet.name,
                    style = TextStyle(color = WalkiesTheme.colors.primary, fontSize = 18.sp, fontWeight = FontWeight.Bold))
                Text("${pet.customerFirstName} ${pet.customerLastName}")
            }
        }
        SpaceH()
        // Each counter gets weight 1f, so the two split the row's width equally, with 16dp between
        // them.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // The value handed in is pet.wees, not the copy's count. The handler is remembered
            // with onEventsChanged as its key, so it is reused while the caller keeps passing the
            // same callback instance and rebuilt when that instance changes.
            StepperColumn(
                modifier = Modifier.weight(1f),
                title = stringResource(id = R.string.pees),
                value = pet.wees,
                onChanged = remember(onEventsChanged) {
                    {
                        // Starting from wees 2 and poos 0, stepping pees to 3 sends wees 3 and
                        // poos 0. A later poo step to 1 then sends wees 3 and poos 1.
                        petState.value = petState.value.copy(wees = it)
                        // The copy is replaced before the callback runs, so the caller receives a
                        // pet that already includes this change.
                        onEventsChanged(petState.value)
                    }
                }
            )
            StepperColumn(
                modifier = Modifier.weight(1f),
                title = stringResource(id = R.string.poops),
                value = pet.poos,
                onChanged = remember(onEventsChanged) {
                    {
                        petState.value = petState.value.copy(poos = it)
                        onEventsChanged(petState.value)
                    }
                }
            )
        }
        SpaceH()
        // Each switch handler follows the counter pattern: it replaces one field on the copy and
        // passes the whole copy on.
        WalkSwitches(
            food = pet.food,
            treat = pet.treat,
            water = pet.water,
            medication = pet.medication,
            onFoodChange = remember(onEventsChanged) {
                {
                    petState.value = petState.value.copy(food = it)
                    onEventsChanged(petState.value)
                }
            },
            onTreatChange = remember(onEventsChanged) {
                {
                    petState.value = petState.value.copy(treat = it)
                    onEventsChanged(petState.value)
                }
            },
            onWaterChange = remember(onEventsChanged) {
                {
                    petState.value = petState.value.copy(water = it)
                    onEventsChanged(petState.value)
                }
            },
            onMedicationChange = remember(onEventsChanged) {
                {
                    petState.value = petState.value.copy(medication = it)
                    // Medication changes go through the same copy, so they carry along any counter
                    // or switch edits made earlier.
                    onEventsChanged(petState.value)
                }
            }
        )
    }
}
