/*
 * Shows a notes editor for one activity, either its overall notes when petId is null or one pet's
 * notes together with food, water, treat and medication toggles. The activity comes from
 * NotesViewModel as a state flow, and its values are copied once into local Compose state that the
 * user then edits. The back arrow, the check action and the system back gesture all make the same
 * updateValues call with the edited note and pet. The back stack is popped only from that call's
 * onComplete callback, so the screen stays open until the view model reports completion.
 */
package com.dorlebex.walkies.features.activities.walk

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material3.Divider
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberTopAppBarState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.nestedScroll
import com.dorlebex.model.firestore.Pet
import com.dorlebex.ui.appbar.WalkiesAppBarAction
import com.dorlebex.ui.appbar.WalkiesSmallAppBar
import com.dorlebex.ui.components.switch_.WalkiesSwitch
import com.dorlebex.ui.space.SpaceH
import com.dorlebex.ui.space.SpaceW
import com.dorlebex.ui.textfield.WalkiesTextField
import com.dorlebex.ui.theme.WalkiesTheme
import com.dorlebex.walkies.features.activities.NotesViewModel
import com.dorlebex.walkies.utils.AppRepository
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject
import org.koin.core.parameter.parametersOf

/**
 * activityId is handed to Koin through parametersOf so the injected NotesViewModel is built for
 * this activity, and a null petId selects the overall notes mode.
 */
@Composable
fun NotesScreen(
    petId: String?,
    activityId: String,
    repository: AppRepository = koinInject(),
    model: NotesViewModel = koinViewModel(parameters = { parametersOf(activityId) }),
) {
    // UI Data
    val activityState = model.activityState.collectAsState().value
    // The app bar state is remembered so the pinned scroll behavior survives recomposition.
    val topAppBarState = rememberTopAppBarState()
    val scrollBehavior = TopAppBarDefaults.pinnedScrollBehavior(topAppBarState)
    // Stays null until seeded from the activity, and stays null for good when petId is null, which
    // hides the toggle section.
    var updatedPet: Pet? by remember {
        mutableStateOf(null)
    }
    // Holds the text being edited, which is separate from the stored notes so typing never writes
    // to the view model directly.
    var updatedNote by remember {
        mutableStateOf("")
    }

    // Reruns on every new activityState, but the guards keep edits in place: the pet is copied
    // only while still null, and the note only while empty. If the user clears the note
    // completely, the next emission refills it from the stored value.
    LaunchedEffect(activityState) {
        if (updatedPet == null && petId != null) {
            // first expects activityState.dogs to hold a dog whose id equals petId; for petId "a1"
            // the matching dog becomes the editable copy.
            updatedPet = activityState.dogs.first { it.id == petId }
        }
        if (updatedNote.isEmpty()) {
            // With no petId the activity-level notes are used, and a null value becomes an empty
            // string; otherwise the matching dog's activityNotes are used.
            updatedNote = if (petId == null) {
                activityState.notes ?: ""
            } else {
                activityState.dogs.first { it.id == petId }.activityNotes
            }
        }
    }

    // nestedScroll links content scrolling to the pinned app bar, and imePadding keeps the content
    // above the keyboard. The title uses firstOrNull, so a null or unmatched petId reads "Overall
    // Notes" and petId "a1" for a dog named Rex reads "Rex Notes".
    Scaffold(
        modifier = Modifier
            .nestedScroll(scrollBehavior.nestedScrollConnection)
            .imePadding(),
        topBar = {
            val pet = activityState.dogs.firstOrNull { it.id == petId }
            WalkiesSmallAppBar(
                title = "${pet?.name ?: "Overall"} Notes",
                containerColor = Color.White,
                navAction = WalkiesAppBarAction(
                    icon = Icons.Rounded.ArrowBack,
                    onClick = {
                        model.updateValues(
                            petId = petId,
                            note = updatedNote,
                            pet = updatedPet ?: Pet(),
                            onComplete = { repository.navController?.popBackStack() },
                        )
                    }
                ),
                actions = listOf(WalkiesAppBarAction(
                    icon = Icons.Rounded.Check,
                    onClick = {
                        model.updateValues(
                            petId = petId,
                            note = updatedNote,
                            pet = updatedPet ?: Pet(),
                            onComplete = { repository.navController?.popBackStack() },
                        )
                    }
                )),
                scrollBehavior = scrollBehavior,
            )
        }
    ) { innerPadding ->
        BackHandler {
            // Intercepts the system back so it saves the same way as the two app bar buttons. When
            // petId is null a default Pet() is sent, since updatedPet was never set.
            model.updateValues(
                petId = petId,
                note = updatedNote,
                pet = updatedPet ?: Pet(),
                onComplete = { repository.navController?.popBackStack() },
            )
        }
        // Only the top inset from the Scaffold is applied, so the content starts below the app
        // bar.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.White)
                .padding(
                    top = innerPadding.calculateTopPadding(),
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Default vertical gap between the app bar and the notes field.
            SpaceH()

            // NOTES
            WalkiesTextField(
                modifier = Modifier.padding(horizontal = WalkiesTheme.dimens.large),
                value = updatedNote,
                onValueChanged = { updatedNote = it },
                label = "Notes",
            )
            // Separates the notes field from the toggle section below it.
            SpaceH()

            // SECTION - Food Treat Water & Medication
            updatedPet?.let { pet ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            horizontal = WalkiesTheme.dimens.xLarge,
                            vertical = WalkiesTheme.dimens.large,
                        ),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // Two columns with equal weight share the row width, holding food and water on
                    // the left and treat and medication on the right.
                    Column(
                        modifier = Modifier.weight(1f)
                    ) {
                        Row(
                            modifier = Modifier.clickable {
                                // Tapping anywhere on the row flips the flag, like the switch
                                // does. Each change stores a new copy in updatedPet, which
                                // recomposes the section with a fresh pet.
                                updatedPet = pet.copy(food = !pet.food)
                            },
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(
                                text = "Food",
                                modifier = Modifier.weight(1f),
                                style = WalkiesTheme.typography.titleSmall,
                            )
                            // The switch passes its new checked value, which is written straight
                            // into a copy instead of being toggled.
                            WalkiesSwitch(
                                checked = pet.food,
                                onCheckChanged = {
                                    updatedPet = pet.copy(
                                        food = it
                                    )
                                }
                            )
                        }
                        // Medium spacing above and below the divider keeps the two toggle rows
                        // apart.
                        SpaceH(WalkiesTheme.dimens.medium)
                        Divider(
                            color = WalkiesTheme.colors.dividerLight
                        )
                        SpaceH(WalkiesTheme.dimens.medium)
                        Row(
                            modifier = Modifier.clickable {
                                // Same toggle pattern as food, applied to the water flag.
                                updatedPet = pet.copy(water = !pet.water)
                            },
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(
                                text = "Water",
                                modifier = Modifier.weight(1f),
                                style = WalkiesTheme.typography.titleSmall,
                            )
                            WalkiesSwitch(
                                checked = pet.water,
                                onCheckChanged = {
                                    updatedPet = pet.copy(
                                        water = it
                                    )
                                }
                            )
                        }
                    }
                    // Horizontal gap between the two toggle columns.
                    SpaceW(WalkiesTheme.dimens.xLarge)
                    Column(
                        modifier = Modifier.weight(1f)
                    ) {
                        Row(
                            modifier = Modifier.clickable {
                                // Flips the treat flag on a tap of the whole row.
                                updatedPet = pet.copy(treat = !pet.treat)
                            },
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(
                                text = "Treat",
                                modifier = Modifier.weight(1f),
                                style = WalkiesTheme.typography.titleSmall,
                            )
                            WalkiesSwitch(
                                checked = pet.treat,
                                onCheckChanged = {
                                    updatedPet = pet.copy(
                                        treat = it
                                    )
                                }
                            )
                        }
                        SpaceH(WalkiesTheme.dimens.medium)
                        Divider(
                            color = WalkiesTheme.colors.dividerLight
                        )
                        SpaceH(WalkiesTheme.dimens.medium)
                        Row(
                            modifier = Modifier.clickable {
                                // Flips the medication flag on a tap of the whole row, matching
                                // the other three toggles.
                                updatedPet = pet.copy(
                                    medication = !pet.medication
                                )
                            },
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(
                                text = "Medication",
                                modifier = Modifier.weight(1f),
                                style = WalkiesTheme.typography.titleSmall,
                            )
                            // Keeps the medication switch in step with the row tap by writing the
                            // reported value into a new copy of the pet.
                            WalkiesSwitch(
                                checked = pet.medication,
                                onCheckChanged = {
                                    updatedPet = pet.copy(
                                        medication = it
                                    )
                                }
                            )
                        }
                    }
                }
            }
        }
    }
}
