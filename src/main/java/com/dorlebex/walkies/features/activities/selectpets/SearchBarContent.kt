/*
 * Renders a search field whose text comes from a State held by the caller, and sends each edit to
 * the view model together with the pager's current page.
 */
package com.dorlebex.walkies.features.activities.selectpets

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester

import com.dorlebex.ui.appbar.SearchBarTextField
import com.dorlebex.walkies.features.activities.selectpets.vm.SelectPetsViewModel

class SearchBarContent(
    private val viewModel: SelectPetsViewModel,
    private val pagerState: PagerState,
    private val searchTerm: State<String>
) {

    @Composable
    operator fun invoke() {
        // The delegate reads the State during composition, so each change to the term recomposes
        // this function with the new text.
        val searchTermValue by searchTerm

        // The callback is remembered per viewModel and pagerState, so recompositions reuse it; the
        // page is read at each edit, so it follows later page changes.
        val updateSearchTerm = remember(viewModel, pagerState) {
            { value: String ->
                viewModel.updateSearchTerm(value, pagerState.currentPage)
            }
        }
        SearchBarTextField(
            value = searchTermValue,
            onValueChanged = updateSearchTerm,
            focusRequester = FocusRequester(),
            placeholder = "Search by pet or client name"
        )
    }
}
