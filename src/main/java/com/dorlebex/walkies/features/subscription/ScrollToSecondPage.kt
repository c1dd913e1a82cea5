/*
 * Jumps a pager to its second page, index 1, without animation; call it from a coroutine.
 */
package com.dorlebex.walkies.features.subscription

import androidx.compose.foundation.pager.PagerState

internal class ScrollToSecondPage(
    private val pagerState: PagerState,
) {

    suspend fun scroll() = pagerState.scrollToPage(1)
}
