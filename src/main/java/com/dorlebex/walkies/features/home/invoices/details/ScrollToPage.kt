/*
 * A private suspend helper that jumps the pager to a page without animation.
 */
package com.dorlebex.walkies.features.home.invoices.details

import androidx.compose.foundation.pager.PagerState

private suspend fun scrollToPage(pagerState: PagerState, page: Int) {
    pagerState.scrollToPage(page = page)
}
