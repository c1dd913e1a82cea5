/*
 * Draws a horizontally scrollable tab row whose selection follows a pager's current page, with a
 * rounded bar under the selected tab and a thin full-width line beneath the row. The pager state
 * alone decides which tab is selected. A tap only reports the tapped index through the callback,
 * so the caller must move the pager for the highlight to change. Tabs appear in list order, and
 * each index maps to the pager page with the same number.
 */
package com.dorlebex.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.dorlebex.model.ui.tabs.WalkiesTab
import com.dorlebex.ui.theme.WalkiesTheme

/**
 * pagerState.currentPage must be a valid index into tabs, because the indicator looks up
 * tabPositions by that page.
 */
@Composable
fun WalkiesTabBar(
    pagerState : PagerState,
    tabs: List<WalkiesTab>,
    onClick : (Int) -> Unit,
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // The indicator is a 3 dp bar with rounded top corners, and tabIndicatorOffset moves and
        // sizes it to match the current page's tab.
        ScrollableTabRow(
            selectedTabIndex = pagerState.currentPage,
            containerColor = Color.Transparent,
            contentColor = WalkiesTheme.colors.primary,
            indicator = { tabPositions ->
                Box(
                    Modifier
                        .tabIndicatorOffset(tabPositions[pagerState.currentPage])
                        .height(3.dp)
                        .clip(
                            RoundedCornerShape(
                                topEnd = 3.dp,
                                topStart = 3.dp
                            )
                        )
                        .background(WalkiesTheme.colors.primary)
                )
            },
            // The row's own divider is replaced by the full-width line below.
            divider = {},
        ) {
            // Selection compares each index with currentPage, so page 2 shows the third tab in the
            // primary color and the rest in black.
            tabs.forEachIndexed { index, tab ->
                Tab(
                    selected = pagerState.currentPage == index,
                    onClick = { onClick(index) },
                    selectedContentColor = WalkiesTheme.colors.primary,
                    unselectedContentColor = Color.Black,
                    content = {
                        Text(
                            text = tab.title,
                            modifier = Modifier.padding(16.dp),
                            style = WalkiesTheme.typography.buttonSmall,
                        )
                    }
                )
            }
        }
        // Drawn after the row in the Column, this 1 dp line spans the full width even when the
        // tabs do not fill it.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(1.dp)
                .background(color = WalkiesTheme.colors.dividerLight)
        )
    }
}
