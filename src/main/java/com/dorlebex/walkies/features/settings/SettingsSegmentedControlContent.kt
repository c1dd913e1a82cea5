/*
 * Draws the tab strip above the settings pager and keeps the two in step: a tap animates the pager
 * to the chosen index, and the labels follow the pager's role rule, so team members get two tabs
 * and everyone else gets three.
 */
package com.dorlebex.walkies.features.settings

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.dorlebex.model.firestore.TeamMemberRole
import com.dorlebex.ui.segmented.SegmentedControl
import com.dorlebex.ui.theme.WalkiesTheme
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun SettingsSegmentedControlContent(
    pagerState: PagerState,
    scope: CoroutineScope,
    teamMemberRole: TeamMemberRole?
) {
    SegmentedControl(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = WalkiesTheme.dimens.large),
        initialSelection = pagerState.currentPage,
        onChanged = {
            scope.launch {
                // Paging is a suspending animation, so it runs in the caller's scope rather than
                // directly in the tap callback.
                pagerState.animateScrollToPage(it)
            }
        },
        items = if (teamMemberRole == TeamMemberRole.teamMember)
            listOf("Personal", "Support")
        else listOf("Personal", "Company", "Support")
    )
}
