/*
 * Shows an "Add Update" extended floating button that slides with the pager's current page.
 * Tapping it sets the shared bottomSheetType to UPDATE. This ties the button to whatever watches
 * that state and to the pager it shares with the tabs.
 */
package com.dorlebex.walkies.features.complete.composables.details

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Add
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import com.dorlebex.ui.components.buttons.WalkiesExtendedFAB
import com.dorlebex.walkies.features.activities.dropin.model.DropInBottomSheetType

internal class SittingDetailsVisibilityContent(
    private val pagerState: PagerState,
    private val bottomSheetType: MutableState<DropInBottomSheetType?>
) {
    @Composable
    operator fun invoke() {
        // The FAB is only shown on the first (updates) page
        AnimatedVisibility(
            visible = pagerState.currentPage == 0,
            enter = slideInVertically { it + 500 },
            exit = slideOutVertically { it + 500 },
            content = {
                WalkiesExtendedFAB(
                    modifier = Modifier,
                    onClick = { bottomSheetType.value = DropInBottomSheetType.UPDATE },
                    icon = Icons.Rounded.Add,
                    title = "Add Update"
                )
            }
        )
    }
}
