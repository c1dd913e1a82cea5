/*
 * Renders one pet's entry in the activities list as a composable function object. Tapping the info
 * card and tapping the info icon both open the same read-only pet details route, built from the
 * pet's customer id and pet id. The drop-off button hands only this pet to the view model and
 * shows a confirmation snackbar once the completion callback runs.
 */
package com.dorlebex.walkies.features.home.activities

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Info
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.dorlebex.model.firestore.Pet
import com.dorlebex.model.firestore.formatOwners
import com.dorlebex.ui.components.buttons.WalkiesIconButton
import com.dorlebex.ui.components.buttons.WalkiesPrimaryButton
import com.dorlebex.ui.components.cards.InfoCard
import com.dorlebex.ui.components.cards.InfoCardData
import com.dorlebex.ui.space.SpaceH
import com.dorlebex.ui.theme.WalkiesTheme
import com.dorlebex.walkies.features.home.vm.ActivitiesScreenViewModel
import com.dorlebex.walkies.utils.AppRepository
import com.dorlebex.walkies.utils.nav.WalkiesNav

/**
 * Content for a pet in the activities list: its info card,
 * a drop-off button and a button that opens the pet's details
 *
 */
internal class PetActivityContent(
    private val pet: Pet,
    private val repository: AppRepository,
    private val viewModel: ActivitiesScreenViewModel,
) : @Composable () -> Unit {

    /**
     * Reads the pet, repository and view model captured at construction. Because these are vals,
     * showing a different pet needs a new instance.
     */
    @Composable
    override fun invoke() {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {

            // This small top gap and the large gap after the buttons space this pet from its
            // neighbours in the list.
            SpaceH(WalkiesTheme.dimens.small)

            // A null picture becomes an empty string here. If navController is null, the safe call
            // makes the tap do nothing.
            InfoCard(
                data = InfoCardData(
                    photoUrl = pet.picture ?: "",
                    title = pet.name,
                    subtitle = pet.formatOwners(),
                ),
                onClick = {
                    repository.navController?.navigate(
                        route = WalkiesNav.RouteCreator.petDetailsModel(
                            customerId = pet.customerID,
                            petId = pet.id,
                            readOnly = true,
                        )
                    )
                }
            )

            // The drop-off button's weight(1f) gives it all the width that the icon button and the
            // spacing leave.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = WalkiesTheme.dimens.large),
                horizontalArrangement = Arrangement.spacedBy(WalkiesTheme.dimens.large),
                verticalAlignment = Alignment.Top,
            ) {

                // Sends a one-element list. The snackbar appears only if the view model calls
                // onComplete.
                WalkiesPrimaryButton(
                    modifier = Modifier.weight(1f),
                    title = "Drop off",
                    onClick = {
                        viewModel.dropOffPets(
                            pets = listOf(pet),
                            onComplete = {
                                repository.showSnackbar(
                                    "Pet dropped off", confirmationIcon = true
                                )
                            })
                    }
                )

                // Navigates exactly as the card tap does, and is likewise a no-op when
                // navController is null.
                WalkiesIconButton(
                    icon = Icons.Rounded.Info,
                    onClick = {
                        repository.navController?.navigate(
                            route = WalkiesNav.RouteCreator.petDetailsModel(
                                customerId = pet.customerID,
                                petId = pet.id,
                                readOnly = true,
                            )
                        )
                    }
                )

            }

            SpaceH(WalkiesTheme.dimens.large)

        }
    }

}
