/*
 * Shows a swipeable onboarding sequence in which each page has an animated image above a centered
 * title and body text. The caller owns the PagerState, and a launched effect watches its current
 * page and reports each change through onPageChanged. Each page reads its image, animation type
 * and text from items at its page index.
 */
package com.dorlebex.ui.pager

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.dorlebex.model.ui.OnboardingItem
import com.dorlebex.ui.animation.AnimatableView
import com.dorlebex.ui.theme.WalkiesTheme

/**
 * The page count comes from pagerState rather than from items, so every page index must be a valid
 * position in items or the lookups below throw.
 */
@Composable
fun OnboardingPager(
    items: List<OnboardingItem>,
    modifier: Modifier = Modifier,
    onPageChanged: (Int) -> Unit,
    pagerState: PagerState
) {
    // Reports every change of the current page to the caller
    LaunchedEffect(pagerState) {
        // snapshotFlow emits the starting page once and then only when currentPage takes a new
        // value, so the caller is not told again about the page already reported.
        snapshotFlow { pagerState.currentPage }.collect { page -> onPageChanged(page) }
    }

    HorizontalPager(
        state = pagerState,
        modifier = modifier
    ) { pageIndex ->
        Box(contentAlignment = Alignment.TopStart) {
            Column(
                modifier = Modifier.padding(24.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // weight(1f) gives the image area whatever height the two texts leave over, so the
                // texts keep their size and the image area grows or shrinks.
                Box(modifier = Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.TopStart) {
                    // The item's animatableViewType chooses the animation, and the image is
                    // centered inside the weighted area.
                    AnimatableView(
                        items[pageIndex].animatableViewType,
                        Modifier.align(Alignment.Center)
                    ) {
                        // Every page uses the same content description, whatever its drawable.
                        Image(
                            painter = painterResource(id = items[pageIndex].drawable),
                            contentDescription = "pets"
                        )
                    }
                }

                Text(
                    text = stringResource(id = items[pageIndex].titleRes),
                    modifier = Modifier.fillMaxWidth().padding(bottom = 8.dp),
                    textAlign = TextAlign.Center,
                    style = WalkiesTheme.typography.titleHuge
                )

                // The 32.dp bottom padding leaves more space below the body than the 8.dp gap
                // between the title and the body.
                Text(
                    text = stringResource(id = items[pageIndex].contentRes),
                    modifier = Modifier.fillMaxWidth().padding(bottom = 32.dp),
                    textAlign = TextAlign.Center,
                    style = WalkiesTheme.typography.paragraphRegular
                )
            }
        }
    }
}
