/*
 * Keeps a two-option segmented control, the pager and the view model in step: a tap starts an
 * animated scroll to the matching page and records the tab in the view model. The control's
 * starting selection comes from the pager's current page.
 */
package com.dorlebex.walkies.features.activities.selectpets

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.dorlebex.ui.segmented.SegmentedControl
import com.dorlebex.ui.theme.WalkiesTheme
import com.dorlebex.walkies.R
import com.dorlebex.walkies.features.activities.selectpets.vm.SelectPetsViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class TabSelectorPagerSync(
    private val pagerState: PagerState,
    private val scope: CoroutineScope,
    private val viewModel: SelectPetsViewModel
) {

    @Composable
    operator fun invoke() {
        // Remembered per scope, viewModel and pagerState; the tapped index doubles as the page
        // number, so option 1 scrolls to page 1.
        val updateTab = remember(scope, viewModel, pagerState) {
            { value: Int ->
                scope.launch {
                    pagerState.animateScrollToPage(page = value)
                }
                viewModel.updateSelectedTab(value)
            }
        }
        SegmentedControl(
            modifier = Modifier.fillMaxWidth().padding(bottom = WalkiesTheme.dimens.large),
            items = listOf(stringResource(R.string.by_pets), stringResource(R.string.by_client)),
            initialSelection = pagerState.currentPage,
            onChanged = updateTab
        )
    }
}
