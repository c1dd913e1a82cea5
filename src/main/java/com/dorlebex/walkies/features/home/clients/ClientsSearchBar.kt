/*
 * Renders the clients search field, showing the current value of searchTerm and passing every edit
 * to viewModel.updateSearchTerm, so the text itself is held outside this composable.
 */
package com.dorlebex.walkies.features.home.clients

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester
import com.dorlebex.ui.appbar.SearchBarTextField
import com.dorlebex.walkies.features.home.clients.vm.ClientsScreenViewModel

@Composable
fun ClientsSearchBar(
    viewModel: ClientsScreenViewModel,
    searchTerm: State<String>,
) {
    SearchBarTextField(
        value = searchTerm.value,
        onValueChanged = viewModel::updateSearchTerm,
        focusRequester = FocusRequester(),
        placeholder = "Search by pet or client name",
    )
}
