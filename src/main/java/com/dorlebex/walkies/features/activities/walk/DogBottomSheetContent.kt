package com.dorlebex.walkies.features.activities.walk

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Info
import androidx.compose.material.icons.rounded.Notes
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.dorlebex.model.firestore.Pet
import com.dorlebex.ui.components.buttons.WalkiesIconButton
import com.dorlebex.ui.components.cards.InfoCard
import com.dorlebex.ui.components.cards.InfoCardData
import com.dorlebex.ui.space.SpaceH
import com.dorlebex.ui.space.SpaceW
import com.dorlebex.ui.stepper.StepperColumn
import com.dorlebex.ui.theme.WalkiesTheme
import com.dorlebex.walkies.R
import com.dorlebex.walkies.utils.AppRepository
import com.dorlebex.walkies.utils.nav.WalkiesNav
import org.koin.compose.koinInject

/**
 * Shows one pet during a walk, with its card, shortcuts to notes and details, and pee/poop
 * steppers. Every counter change reports the whole updated pet through onEventsChanged.
 */
@Composable
fun DogBottomSheetContent(
    pet: Pet,
    activityId: String,
    onEventsChanged: (pet: Pet) -> Unit,
    repository: AppRepository = koinInject(),
) {
    // Local copy of the pet that accumulates the pee/poop counter changes
    val petState = remember(pet) { mutableStateOf(pet) }
    Column {
        SpaceH()
        InfoCard(
            data = InfoCardData(
                photoUrl = pet.picture.orEmpty(),
                title = pet.name,
                subtitle = "${pet.customerFirstName} ${pet.customerLastName}",
                trailing = {
                Row {
                    // navController is nullable, so while it is null these taps do nothing.
                    WalkiesIconButton(
                        icon = Icons.Rounded.Notes,
                        onClick = {
                            repository.navController?.navigate(
                                route = WalkiesNav.RouteCreator.notes(pet.id, activityId),
                            )
                        },
                    )
                    SpaceW(WalkiesTheme.dimens.small)
                    WalkiesIconButton(
                        icon = Icons.Rounded.Info,
                        onClick = {
                            repository.navController?.navigate(
                                route = WalkiesNav.RouteCreator.petDetails(
                                    customerId = pet.customerID,
                                    petId = pet.id,
                                    readOnly = true,
                                ),
                            )
                        },
                    )
                }
            }),
        ) {
            // Tapping the card body opens the same petDetails route as the Info button, with
            // readOnly = true.
            repository.navController?.navigate(
                route = WalkiesNav.RouteCreator.petDetails(
                    customerId = pet.customerID,
                    petId = pet.id,
                    readOnly = true,
                ),
            )
        }
        SpaceH()
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 0.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // The displayed count comes from the pet parameter, not petState, so the stepper shows
            // a new value only when the caller passes an updated pet back in. Each change copies
            // petState, not pet, so a pee edit keeps any earlier poop edit, and the other way
            // round. Because remember is keyed on pet, petState starts again from each new pet it
            // is given, and later edits build on that copy.
            StepperColumn(
                modifier = Modifier.weight(1f),
                title = stringResource(R.string.pees),
                value = pet.wees,
                onChanged = { newValue ->
                    petState.value = petState.value.copy(wees = newValue)
                    onEventsChanged(petState.value)
                },
            )

            // Works the same way as the pees stepper, but changes only poos, so both counters stay
            // in the pet sent to onEventsChanged.
            StepperColumn(
                modifier = Modifier.weight(1f),
                title = stringResource(R.string.poops),
                value = pet.poos,
                onChanged = { newValue ->
                    petState.value = petState.value.copy(poos = newValue)
                    onEventsChanged(petState.value)
                },
            )
        }
        SpaceH(height = 32.dp)
    }
}
