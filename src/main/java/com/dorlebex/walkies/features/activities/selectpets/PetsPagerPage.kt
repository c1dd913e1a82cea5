/*
 * Renders one page of a two-page pet-selection pager: page 0 lists pets and every other page index
 * lists customers. Each branch reads its own State of NetworkResponse, so the page recomposes
 * whenever that value changes. Failure shows a fullscreen error and Loading a fullscreen loading
 * view on the light background. Any other response shows either an empty-state prompt or the
 * matching content composable, which also receives the view model. The class keeps no state beyond
 * the three references passed to its constructor.
 */
package com.dorlebex.walkies.features.activities.selectpets

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.dorlebex.model.firestore.Customer
import com.dorlebex.model.firestore.Pet
import com.dorlebex.network.NetworkResponse
import com.dorlebex.ui.error.FullscreenError
import com.dorlebex.ui.loading.FullscreenLoading
import com.dorlebex.ui.space.SpaceH
import com.dorlebex.ui.theme.WalkiesTheme
import com.dorlebex.walkies.features.activities.selectpets.composables.SelectPetsByClientContent
import com.dorlebex.walkies.features.activities.selectpets.composables.SelectPetsByPetsContent
import com.dorlebex.walkies.features.activities.selectpets.vm.SelectPetsViewModel

/**
 * Opt-in is required because the PagerScope receiver used by Page belongs to the experimental
 * foundation pager API.
 */
@OptIn(ExperimentalFoundationApi::class)
internal class PetsPagerPage(
    private val dogsFiltered: State<NetworkResponse<List<Pet>>>,
    private val viewModel: SelectPetsViewModel,
    private val customersFiltered: State<NetworkResponse<List<Customer>>>
) {

    /**
     * Being a PagerScope extension, Page can only be called inside a pager's page lambda; page is
     * the pager index, so 0 picks pets and 1, or any other value, picks customers.
     */
    @Composable
    fun PagerScope.Page(page: Int) {

        if (page == 0) {
            // The value is read once into response so each when branch works on the same snapshot
            // and the smart casts on its type hold.
            when (val response = dogsFiltered.value) {
                is NetworkResponse.Failure -> {
                    FullscreenError()
                }
                is NetworkResponse.Loading -> {
                    FullscreenLoading(background = WalkiesTheme.colors.backgroundLight)
                }
                else -> {
                    // A response that is neither Failure nor Loading but carries null data renders
                    // nothing on this page, while the customer page below shows the prompt in that
                    // case.
                    response.data?.let {data ->
                        if (data.isEmpty()) {
                            // Each Text fills the width and centers itself, so the prompt appears
                            // centered even though the column aligns children to the start.
                            Column(
                                Modifier.fillMaxWidth(),
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start
                            ) {
                                Text(
                                    "Add pets",
                                    Modifier.fillMaxWidth(),
                                    textAlign = TextAlign.Center,
                                    style = WalkiesTheme.typography.titleRegular
                                )

                                SpaceH(4.dp)

                                Text(
                                    "Add your clients and their pets to get started.",
                                    Modifier.fillMaxWidth(),
                                    textAlign = TextAlign.Center,
                                    style = WalkiesTheme.typography.paragraphSmall
                                )
                            }
                        } else {
                            SelectPetsByPetsContent(data, viewModel)
                        }
                    }
                }
            }
        } else {
            when (val response = customersFiltered.value) {
                is NetworkResponse.Failure -> {
                    FullscreenError()
                }
                is NetworkResponse.Loading -> {
                    FullscreenLoading(background = WalkiesTheme.colors.backgroundLight)
                }
                else -> {
                    // isNullOrEmpty sends both a null list and an empty list to the same prompt.
                    if (response.data.isNullOrEmpty()) {
                        Column(
                            Modifier.fillMaxWidth(),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            Text(
                                "Add pets",
                                Modifier.fillMaxWidth(),
                                textAlign = TextAlign.Center,
                                style = WalkiesTheme.typography.titleRegular
                            )

                            SpaceH(4.dp)

                            Text(
                                "Add your clients and their pets to get started.",
                                Modifier.fillMaxWidth(),
                                textAlign = TextAlign.Center,
                                style = WalkiesTheme.typography.paragraphSmall
                            )
                        }
                    } else {
                        // The check above guarantees non-empty data in this branch.
                        response.data?.let { SelectPetsByClientContent(it, viewModel) }
                    }
                }
            }

        }
    }
}
