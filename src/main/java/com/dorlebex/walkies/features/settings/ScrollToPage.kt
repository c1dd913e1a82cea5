/*
 * Suspends until the given PagerState has jumped to the requested page.
 */
package com.dorlebex.walkies.features.settings

import androidx.compose.foundation.pager.PagerState

internal suspend fun scrollToPage(pagerState: PagerState, page: Int) =
    pagerState.scrollToPage(page)
