/*
 * Builds the contents of a bottom sheet for dropping off pets: one option per pet and, when there
 * are two or more pets, a divider plus "Drop off all pets" and "Select pets" options.
 * activitiesScreenSheetContent returns a column-content lambda that renders these options and then
 * nav-bar spacing. Every option launches hideActivitySelectionSheet on the given scope and, once
 * that job completes, sets the shared showDropOffBottomSheet flag to false. The drop-off options
 * call the view model with a callback that shows a snackbar through AppRepository. "Select pets"
 * instead stores the pet ids in AppRepository and then navigates.
 */
package com.dorlebex.walkies.features.home.activities

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Divider
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.dorlebex.model.firestore.Pet
import com.dorlebex.ui.components.sheet.SheetOption
import com.dorlebex.ui.components.sheet.SheetOptionData
import com.dorlebex.ui.space.SafeNavBarSpace
import com.dorlebex.ui.theme.WalkiesTheme
import com.dorlebex.walkies.features.activities.selectpets.OnwardAction
import com.dorlebex.walkies.features.home.vm.ActivitiesScreenViewModel
import com.dorlebex.walkies.utils.AppRepository
import com.dorlebex.walkies.utils.nav.WalkiesNav
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Keeps list order, so pets [a, b] give [a.id, b.id]; an empty list gives an empty list.
 */
private fun List<Pet>.toSelectedCheckpointPetIds(): List<String> = map(Pet::id)

@Composable
private fun ColumnScope.DropOffAllPetsOption(
    viewModel: ActivitiesScreenViewModel,
    pets: State<List<Pet>>,
    appRepository: AppRepository,
    scope: CoroutineScope,
    dropOffBottomSheetState: SheetState,
    setShowDropOffBottomSheet: (Boolean) -> Unit
) {
    // The pets State holder is the key, not its value, and the lambda reads pets.value only when
    // clicked, so it always uses the latest list without being rebuilt.
    val dropOffAllPets: () -> Unit = remember(viewModel, pets, appRepository, scope, dropOffBottomSheetState) {
        {
            viewModel.dropOffPets(pets.value) {
                appRepository.showSnackbar("Pets dropped off", confirmationIcon = true)
            }
            // The drop-off request starts before the sheet hides. invokeOnCompletion also runs if
            // the hide coroutine is cancelled, so the flag is cleared either way.
            scope.launch { hideActivitySelectionSheet(dropOffBottomSheetState) }
                .invokeOnCompletion { setShowDropOffBottomSheet(false) }
        }
    }

    SheetOption(
        data = SheetOptionData(
            title = "Drop off all pets",
            onClick = dropOffAllPets
        )
    )
}

@Composable
private fun ColumnScope.SelectPetsOption(
    scope: CoroutineScope,
    dropOffBottomSheetState: SheetState,
    appRepository: AppRepository,
    pets: State<List<Pet>>,
    setShowDropOffBottomSheet: (Boolean) -> Unit
) {
    val selectPets: () -> Unit = remember(scope, dropOffBottomSheetState, appRepository, pets) {
        {
            // Once the sheet is hidden, hand the pets over to the pet selection screen.
            scope.launch { hideActivitySelectionSheet(dropOffBottomSheetState) }
                .invokeOnCompletion {
                    setShowDropOffBottomSheet(false)
                    // The ids are written before navigate is called, so they are already in the
                    // repository when the route is pushed.
                    appRepository.petsThatCanBeDroppedOff = pets.value.toSelectedCheckpointPetIds()
                    // If navController is null, navigation is skipped, but the ids are still
                    // stored and the flag is still cleared.
                    appRepository.navController?.navigate(
                        route = WalkiesNav.RouteCreator.selectPetsWithAction(action = OnwardAction.DROP_OFF)
                    )
                }
        }
    }

    SheetOption(
        data = SheetOptionData(
            title = "Select pets",
            onClick = selectPets
        )
    )
}

@Composable
private fun ColumnScope.DropOffPetOptions(
    viewModel: ActivitiesScreenViewModel,
    scope: CoroutineScope,
    dropOffBottomSheetState: SheetState,
    appRepository: AppRepository,
    pets: State<List<Pet>>,
    showDropOffBottomSheet: MutableState<Boolean>
) {
    // Rows follow list order. With an empty list no rows appear, the size check below also fails,
    // and only the nav-bar space is rendered.
    for (pet in pets.value) {
        // Because this remember call sits inside the loop and is keyed by pet, each row's click
        // lambda stays bound to its own pet.
        val dropOffPet: () -> Unit = remember(viewModel, pet, appRepository, scope, dropOffBottomSheetState) {
            {
                viewModel.dropOffPets(listOf(pet)) {
                    appRepository.showSnackbar("Pet dropped off", confirmationIcon = true)
                }
                scope.launch { hideActivitySelectionSheet(dropOffBottomSheetState) }
                    .invokeOnCompletion { showDropOffBottomSheet.value = false }
            }
        }

        SheetOption(
            data = SheetOptionData(
                title = pet.name,
                onClick = dropOffPet
            )
        )
    }

    // With a single pet, only that pet's row is shown. With three pets, the sheet shows three
    // rows, then the divider and the two bulk options.
    if (pets.value.size > 1) {
        Divider(
            modifier = Modifier.padding(
                horizontal = WalkiesTheme.dimens.large,
                vertical = WalkiesTheme.dimens.medium
            ),
            color = WalkiesTheme.colors.dividerLight
        )

        DropOffAllPetsOption(
            viewModel = viewModel,
            pets = pets,
            appRepository = appRepository,
            scope = scope,
            dropOffBottomSheetState = dropOffBottomSheetState,
            setShowDropOffBottomSheet = { showDropOffBottomSheet.value = it }
        )

        SelectPetsOption(
            scope = scope,
            dropOffBottomSheetState = dropOffBottomSheetState,
            appRepository = appRepository,
            pets = pets,
            setShowDropOffBottomSheet = { showDropOffBottomSheet.value = it }
        )
    }
}

/**
 * This is not itself composable: it returns a ColumnScope content lambda that captures these
 * arguments, for a caller to use as sheet content.
 */
internal fun activitiesScreenSheetContent(
    viewModel: ActivitiesScreenViewModel,
    pets: State<List<Pet>>,
    appRepository: AppRepository,
    scope: CoroutineScope,
    dropOffBottomSheetState: SheetState,
    showDropOffBottomSheet: MutableState<Boolean>,
): @Composable ColumnScope.() -> Unit = {
    DropOffPetOptions(
        viewModel = viewModel,
        scope = scope,
        dropOffBottomSheetState = dropOffBottomSheetState,
        appRepository = appRepository,
        pets = pets,
        showDropOffBottomSheet = showDropOffBottomSheet
    )

    SafeNavBarSpace()
}
