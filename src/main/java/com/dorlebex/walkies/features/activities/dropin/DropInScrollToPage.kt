/*
 * Jumps the pager straight to the given page without animation, suspending until the move
 * completes.
 */
package com.dorlebex.walkies.features.activities.dropin

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.pager.PagerState

@OptIn(ExperimentalFoundationApi::class)
private suspend fun dropInScrollToPage(
    pagerState: PagerState,
    page: Int,
) {
    pagerState.scrollToPage(page)
}
