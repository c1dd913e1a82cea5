/*
 * Shows a two-option segmented control for the pet and client lists and passes the chosen index to
 * the view model; it moves no pager.
 */
package com.dorlebex.walkies.features.activities.selectpets

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.dorlebex.ui.segmented.SegmentedControl
import com.dorlebex.ui.theme.WalkiesTheme
import com.dorlebex.walkies.R
import com.dorlebex.walkies.features.activities.selectpets.vm.SelectPetsViewModel

class TabSelectorContent(private val viewModel: SelectPetsViewModel) {

    @Composable
    operator fun invoke() {
        // Remembered per viewModel so recompositions reuse one callback; the index is passed on
        // unchanged, so 0 and 1 match the order of the items below.
        val updateTab = remember(viewModel) {
            { value: Int ->
                viewModel.updateSelectedTab(value)
            }
        }
        SegmentedControl(
            modifier = Modifier.fillMaxWidth().padding(bottom = WalkiesTheme.dimens.large),
            initialSelection = 0,
            items = listOf(stringResource(R.string.by_pets), stringResource(R.string.by_client)),
            onChanged = updateTab
        )
    }
}
