/*
 * Lists customers in a lazy column where each customer's pets can be selected one at a time or all
 * at once. Every choice goes to SelectPetsViewModel, and the checkboxes read back its list of
 * selected pet IDs, so the view model alone holds the selection.
 */
package com.dorlebex.walkies.features.activities.selectpets.composables

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dorlebex.model.firestore.Customer
import com.dorlebex.ui.components.cards.InfoCard
import com.dorlebex.ui.components.cards.infoCardData
import com.dorlebex.ui.components.checkbox.WalkiesCheckbox
import com.dorlebex.ui.space.SpaceH
import com.dorlebex.walkies.features.activities.selectpets.vm.SelectPetsViewModel

/**
 * Customers one under another, each with its pets and a select-all toggle.
 */
@Composable
fun SelectPetsByClientContent(
    customers: List<Customer>,
    viewModel: SelectPetsViewModel
) {
    // Collected once here and passed down, so every row reads the same list and recomposes when it
    // changes.
    val selectedDogs = viewModel.selectedDogsState.collectAsState()
    val itemContent = ClientItemContent(customers, viewModel, selectedDogs)

    LazyColumn(modifier = Modifier.fillMaxSize()) {
        item { SpaceH() }
        // One entry per customer; the item scope and index go to the content built above.
        items(customers.size) { index -> itemContent(this, index) }
        item { SpaceH(160.dp) }
    }
}

/**
 * Selects all of the customer's pets, or unselects them when all are already selected.
 */
internal fun clientSelectionAction(viewModel: SelectPetsViewModel, customer: Customer): () -> Unit =
    { viewModel.selectAllRemoveAllForCustomer(customer) }

/**
 * The customer's pets as rows with a checkbox; the row and the checkbox both toggle the pet.
 */
@Composable
internal fun clientPetsCard(
    customer: Customer,
    viewModel: SelectPetsViewModel,
    selectedDogs: State<List<String>>
) {
    Column {
        // Pets are sorted by name on every composition, and the customer's own list is left
        // untouched.
        customer.pets.sortedBy { it.name }.forEach { pet ->
            val data = pet.infoCardData {
                // The box is checked only while the pet's ID is in the selected list.
                WalkiesCheckbox(selectedDogs.value.contains(pet.id), {
                    viewModel.toggleDogSelection(pet.id)
                }, false)
            }
            InfoCard(data = data) {
                viewModel.toggleDogSelection(pet.id)
            }
        }
    }
}
