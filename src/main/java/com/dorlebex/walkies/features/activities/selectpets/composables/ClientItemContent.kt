/*
 * Draws one customer's entry in a lazy list of customers. The entry has a name header, a text that
 * toggles selection for all of that customer's pets, and a card built by clientPetsCard. The class
 * keeps the customer list, the view model and the selected-dog ids. Its invoke runs for each list
 * index and reads the selection state, so the toggle label and the card redraw when the selection
 * changes.
 */
package com.dorlebex.walkies.features.activities.selectpets.composables

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.dorlebex.model.firestore.Customer
import com.dorlebex.ui.components.cards.FlatRoundedCard
import com.dorlebex.ui.text.SectionHeader
import com.dorlebex.ui.theme.WalkiesTheme
import com.dorlebex.walkies.R
import com.dorlebex.walkies.features.activities.selectpets.vm.SelectPetsViewModel

internal class ClientItemContent(
    private val items: List<Customer>,
    private val viewModel: SelectPetsViewModel,
    private val selectedDogs: State<List<String>>
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // The index must be within items, or this lookup throws.
        val item = items[index]

        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Bottom
            ) {
                SectionHeader(
                    text = "${item.firstName} ${item.lastName}",
                    modifier = Modifier.weight(1f),
                )

                Text(
                    text = if (selectedDogs.value.containsAll(item.pets.map { it.id })) {
                        stringResource(id = R.string.unselect_all)
                    } else stringResource(id = R.string.select_all),
                    modifier = Modifier
                        .clickable(
                            onClick = remember(viewModel, item) { clientSelectionAction(viewModel, item) }
                        )
                        .padding(
                            end = WalkiesTheme.dimens.large,
                            bottom = WalkiesTheme.dimens.small
                        ),
                    style = WalkiesTheme.typography.buttonSmall.copy(
                        color = WalkiesTheme.colors.primary
                    )
                )
            }
            FlatRoundedCard(
                modifier = Modifier.padding(horizontal = WalkiesTheme.dimens.large)
            ) {
                // Gets the same selection state as the toggle, so both read the same selection.
                clientPetsCard(
                    item,
                    viewModel,
                    selectedDogs
                )
            }
        }
    }
}
