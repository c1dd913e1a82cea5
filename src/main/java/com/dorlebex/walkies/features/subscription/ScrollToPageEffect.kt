/*
 * Holds a pager and a target page, and jumps the pager straight to that page, without animation,
 * from a coroutine.
 */
package com.dorlebex.walkies.features.subscription

import androidx.compose.foundation.pager.PagerState

internal class ScrollToPageEffect(
    private val pagerState: PagerState,
    private val page: Int,
) {

    suspend fun scroll() = pagerState.scrollToPage(page)
}
