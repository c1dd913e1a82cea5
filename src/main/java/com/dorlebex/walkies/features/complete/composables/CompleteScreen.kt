/*
 * Shows completed activities in a swipeable pager with one tab per activity type. The tab bar and
 * the pager share one pager state, so swiping moves the selected tab and tapping a tab animates
 * the pager. Each page finds its type by index in the same ordered list that supplies the tab
 * labels.
 */
package com.dorlebex.walkies.features.complete.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import com.dorlebex.model.ActivityType
import com.dorlebex.model.ui.tabs.CompleteTabs
import com.dorlebex.ui.WalkiesTabBar
import com.dorlebex.ui.theme.WalkiesTheme
import kotlinx.coroutines.launch

/**
 * Completed activities, one tab per type. Each page lists its type through CompletePagerContent.
 */
@Composable
fun CompleteScreen() {
    // The order here sets both the tab order and the type each page shows: page i shows
    // tabs[i].second, so reordering pairs keeps labels and content matched.
    val tabs = listOf(
        CompleteTabs.Walks to ActivityType.walk,
        CompleteTabs.Grooming to ActivityType.grooming,
        CompleteTabs.Training to ActivityType.training,
        CompleteTabs.DropIns to ActivityType.dropIn,
        CompleteTabs.Taxis to ActivityType.taxi,
        CompleteTabs.MeetAndGreet to ActivityType.meetAndGreet,
        CompleteTabs.Sitting to ActivityType.homeSitting,
    )
    val pagerState = rememberPagerState(pageCount = { tabs.size })
    val scope = rememberCoroutineScope()

    Column(modifier = Modifier.fillMaxSize().background(WalkiesTheme.colors.backgroundLight)) {
        // Tab taps scroll inside a coroutine from the composition's scope because
        // animateScrollToPage suspends.
        WalkiesTabBar(pagerState, tabs.map { it.first }) { scope.launch { pagerState.animateScrollToPage(it) } }
        HorizontalPager(state = pagerState, modifier = Modifier.fillMaxSize()) { page ->
            CompletePagerContent(activityType = tabs[page].second)
        }
    }
}
