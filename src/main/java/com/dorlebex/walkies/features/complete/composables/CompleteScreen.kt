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
    val tabs = listOf(
        CompleteTabs.Walks, CompleteTabs.Grooming, CompleteTabs.Training, CompleteTabs.DropIns,
        CompleteTabs.Taxis, CompleteTabs.MeetAndGreet, CompleteTabs.Sitting
    )
    val pagerState = rememberPagerState(pageCount = { tabs.size })
    val scope = rememberCoroutineScope()

    Column(modifier = Modifier.fillMaxSize().background(WalkiesTheme.colors.backgroundLight)) {
        WalkiesTabBar(pagerState, tabs) { scope.launch { pagerState.animateScrollToPage(it) } }
        HorizontalPager(state = pagerState, modifier = Modifier.fillMaxSize()) { page ->
            CompletePagerContent(
                activityType = when (tabs[page]) {
                    CompleteTabs.Walks -> ActivityType.walk
                    CompleteTabs.Grooming -> ActivityType.grooming
                    CompleteTabs.Training -> ActivityType.training
                    CompleteTabs.DropIns -> ActivityType.dropIn
                    CompleteTabs.Taxis -> ActivityType.taxi
                    CompleteTabs.MeetAndGreet -> ActivityType.meetAndGreet
                    CompleteTabs.Sitting -> ActivityType.homeSitting
                }
            )
        }
    }
}
