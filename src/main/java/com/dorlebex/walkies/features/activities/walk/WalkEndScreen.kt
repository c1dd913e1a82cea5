/*
 * Shows the end-of-walk summary for one activity and collects the user's last edits before the
 * activity is completed. The screen reads three values from the view model as Compose state: the
 * local copy of the activity, the overall notes and the loading flag. It draws a notes field and
 * one editable card per dog. Each card edit builds a new activity with only that dog replaced and
 * passes it to the view model, so the screen keeps no copy of its own. Pressing Done asks the view
 * model to complete the activity, and only its callback shows a snackbar and navigates back to
 * "home".
 */
package com.dorlebex.walkies.features.activities.walk

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberTopAppBarState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.collectAsState
import com.dorlebex.model.firestore.formatOwners
import com.dorlebex.ui.appbar.WalkiesAppBarAction
import com.dorlebex.ui.appbar.WalkiesSmallAppBar
import com.dorlebex.ui.components.buttons.WalkiesExtendedFAB
import com.dorlebex.ui.components.cards.EditablePetCard
import com.dorlebex.ui.components.cards.EditablePetCardData
import com.dorlebex.ui.components.cards.FlatRoundedCard
import com.dorlebex.ui.extensions.getTitle
import com.dorlebex.ui.space.SpaceH
import com.dorlebex.ui.textfield.WalkiesTextField
import com.dorlebex.ui.theme.WalkiesTheme
import com.dorlebex.walkies.features.activities.walk.vm.WalkEndViewModel
import com.dorlebex.walkies.utils.AppRepository
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject
import org.koin.core.parameter.parametersOf

/**
 * Koin receives activityId as a parameter when it builds the view model, so the model is tied to
 * this one activity. The repository supplies the nav controller and the snackbar. Because both
 * have defaults, a caller or test can pass its own instances in place of the injected ones.
 */
@Composable
fun WalkEndScreen(
    activityId: String,
    model: WalkEndViewModel = koinViewModel { parametersOf(activityId) },
    repository: AppRepository = koinInject<AppRepository>(),
) {
    // Each collectAsState call subscribes to a view-model stream. A new value recomposes the
    // screen, which rebuilds every card callback around the latest localActivity. The
    // copy-and-replace lambdas below depend on this, because each one starts from whatever
    // localActivity held when it was built.
    val localActivity by model.localChanges.collectAsState()
    val overallNotes by model.overallNotes.collectAsState()
    val loadingState by model.loadingState.collectAsState()
    val context = LocalContext.current

    // The top bar state is remembered, so it survives recomposition. The pinned behaviour keeps
    // the bar fixed while it receives nested scroll events from the content.
    val scrollState = rememberTopAppBarState()
    val scrollBehavior = TopAppBarDefaults.pinnedScrollBehavior(scrollState)

    // nestedScroll links the content's scrolling to the app bar. imePadding shrinks the scaffold
    // while the keyboard is open, so the multi-line notes field is not drawn under it.
    Scaffold(
        modifier = Modifier
            .nestedScroll(scrollBehavior.nestedScrollConnection)
            .imePadding(),
        topBar = {
            WalkiesSmallAppBar(
                title = "Summary",
                containerColor = Color.White,
                navAction = WalkiesAppBarAction(
                    icon = Icons.Rounded.ArrowBack,
                    onClick = { repository.navController?.popBackStack() }
                ),
                actions = emptyList(),
                scrollBehavior = scrollBehavior
            )
        },
        floatingActionButton = {
            WalkiesExtendedFAB(
                modifier = Modifier,
                icon = Icons.Rounded.Check,
                title = "Done",
                loading = loadingState,
                onClick = {
                    model.completeActivity(context) {
                        // The title comes from the activity type's string resource, resolved
                        // through the context. That means the message follows the device language.
                        // It only runs after completeActivity calls back, so it never appears
                        // before completion.
                        repository.showSnackbar(
                            message = "${context.getString(localActivity.type.getTitle())} has ended",
                            confirmationIcon = true
                        )
                        // Passing "home" with inclusive false pops every entry above the home
                        // destination but keeps home itself. If navController is null, the safe
                        // call skips navigation entirely, but the snackbar above has already been
                        // requested.
                        repository.navController?.popBackStack(
                            "home",
                            false
                        )
                    }
                }
            )
        },
    ) { innerPadding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(WalkiesTheme.colors.backgroundLight)
                .padding(top = innerPadding.calculateTopPadding()),
            contentAlignment = Alignment.TopStart
        ) {
            // The column does its own scrolling. The Box above applies only the scaffold's top
            // padding, so the space at the bottom comes from the final spacer rather than from
            // innerPadding.
            Column(
                modifier = Modifier
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start

            ) {
                // This spacer uses the default SpaceH height, which separates the app bar from the
                // notes card.
                SpaceH()

                FlatRoundedCard(
                    modifier = Modifier.padding(
                        horizontal = WalkiesTheme.dimens.large,
                        vertical = 0.dp
                    ),
                ) {
                    // The field is controlled. Its text always comes from overallNotes, and every
                    // keystroke goes to updateOverallNotes. If the model does not emit the new
                    // value, the typed character will not show.
                    WalkiesTextField(
                        modifier = Modifier.padding(WalkiesTheme.dimens.large),
                        value = overallNotes,
                        onValueChanged = { model.updateOverallNotes(it) },
                        label = "Notes",
                        singleLine = false
                    )
                }

                SpaceH()

                // Cards follow the order of the dogs list. An empty list leaves only the notes
                // card. Every card receives positional data: a null picture becomes an empty
                // string, and seven callbacks follow in the same order as the seven field values
                // before them.
                localActivity.dogs.forEach { pet ->
                    EditablePetCard(
                        modifier = Modifier.padding(
                            horizontal = WalkiesTheme.dimens.large,
                            vertical = 0.dp
                        ),
                        data = EditablePetCardData(
                            pet.name,
                            pet.formatOwners(),
                            pet.picture ?: "",
                            pet.wees,
                            pet.poos,
                            pet.food,
                            pet.treat,
                            pet.water,
                            pet.medication,
                            pet.activityNotes,
                            { wees ->
                                model.updateLocalChanges(
                                    localActivity.copy(
                                        dogs = localActivity.dogs.map {
                                            // A dog is matched by id, not by position. Take dogs
                                            // [A(id 1), B(id 2)] and set B's wees to 3: the map
                                            // returns [A, B with wees 3], and A passes through as
                                            // the same object. A dog sharing that id would receive
                                            // the value too.
                                            if (it.id == pet.id) {
                                                it.copy(
                                                    wees = wees
                                                )
                                            } else it
                                        }
                                    )
                                )
                            },
                            { poos ->
                                model.updateLocalChanges(
                                    localActivity.copy(
                                        dogs = localActivity.dogs.map {
                                            // This is the same match-and-copy step as the wees
                                            // callback, but only the poos field changes. Every
                                            // other field of the dog, and every other dog, stays
                                            // as it is in localActivity.
                                            if (it.id == pet.id) {
                                                it.copy(
                                                    poos = poos
                                                )
                                            } else it
                                        }
                                    )
                                )
                            },
                            { food ->
                                model.updateLocalChanges(
                                    localActivity.copy(
                                        dogs = localActivity.dogs.map {
                                            // Food is replaced the same way. Whatever value the
                                            // card reports is stored exactly as received, because
                                            // this lambda applies no range or validity check.
                                            if (it.id == pet.id) {
                                                it.copy(
                                                    food = food
                                                )
                                            } else it
                                        }
                                    )
                                )
                            },
                            { treat ->
                                model.updateLocalChanges(
                                    localActivity.copy(
                                        dogs = localActivity.dogs.map {
                                            // Treat follows the same pattern. Each update replaces
                                            // the whole activity object passed to
                                            // updateLocalChanges, not just the one field.
                                            if (it.id == pet.id) {
                                                it.copy(
                                                    treat = treat
                                                )
                                            } else it
                                        }
                                    )
                                )
                            },
                            { water ->
                                model.updateLocalChanges(
                                    localActivity.copy(
                                        dogs = localActivity.dogs.map {
                                            // Water is updated the same way, keyed on this card's
                                            // pet id.
                                            if (it.id == pet.id) {
                                                it.copy(
                                                    water = water
                                                )
                                            } else it
                                        }
                                    )
                                )
                            },
                            { medication ->
                                model.updateLocalChanges(
                                    localActivity.copy(
                                        dogs = localActivity.dogs.map {
                                            // Medication is updated the same way.
                                            if (it.id == pet.id) {
                                                it.copy(
                                                    medication = medication
                                                )
                                            } else it
                                        }
                                    )
                                )
                            },
                            { notes ->
                                model.updateLocalChanges(
                                    localActivity.copy(
                                        dogs = localActivity.dogs.map {
                                            // Per-dog notes are written to activityNotes on that
                                            // dog. They are separate from the overall notes field
                                            // at the top, which goes through updateOverallNotes.
                                            if (it.id == pet.id) {
                                                it.copy(
                                                    activityNotes = notes
                                                )
                                            } else it
                                        }
                                    )
                                )
                            }
                        ),

                        )
                    // This adds a 16dp gap after each card, including the last one, before the
                    // closing spacer.
                    SpaceH(16.dp)
                }

                // This leaves 160dp of empty scroll room after the last card, so that card can
                // scroll up past the area the floating Done button covers.
                SpaceH(160.dp)
            }
        }
    }
}
