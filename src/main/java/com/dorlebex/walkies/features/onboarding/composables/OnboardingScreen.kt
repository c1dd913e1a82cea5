/*
 * Shows the onboarding pages in a pager with a worm indicator, tinting the whole screen and the
 * Next button's text with the current page's colour. The current index is kept in local state fed
 * by the pager's page-change callback, and both the background and the Next logic read it. Leaving
 * for login replaces onboarding in the back stack.
 */
package com.dorlebex.walkies.features.onboarding.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.dorlebex.model.ui.AnimatableViewType
import com.dorlebex.model.ui.OnboardingItem
import com.dorlebex.ui.R as ui_R
import com.dorlebex.ui.components.buttons.WalkiesPrimaryButton
import com.dorlebex.ui.pager.OnboardingPager
import com.dorlebex.ui.pager.WormPageIndicator
import com.dorlebex.ui.space.SpaceH
import com.dorlebex.ui.theme.WalkiesTheme
import com.dorlebex.walkies.R
import com.dorlebex.walkies.utils.AppRepository
import kotlinx.coroutines.launch
import org.koin.compose.koinInject

/**
 * The pages a signed-out user sees first. Next walks through them; the last page, or Log in at any
 * point, leads to the sign-in choice.
 */
@Composable
fun OnboardingScreen(repository: AppRepository = koinInject()) {
    val colors = WalkiesTheme.colors
    // The list is remembered per colour set, so it is rebuilt only when the theme colours change.
    // Each item pairs title and content resources with a background colour, an illustration and an
    // animation.
    val items = remember(colors) {
        listOf(
            OnboardingItem(R.string.onboarding_tracking_title, R.string.onboarding_tracking_content, colors.secondary, ui_R.drawable.illo_tracking_light, AnimatableViewType.FLOAT),
            OnboardingItem(R.string.onboarding_activity_reports_title, R.string.onboarding_activity_reports_content, colors.activityWalk, ui_R.drawable.illo_pets, AnimatableViewType.BOUNCE),
            OnboardingItem(R.string.onboarding_pet_sitting_title, R.string.onboarding_pet_sitting_content, colors.activityDropIn, ui_R.drawable.illo_pet_sitting_light, AnimatableViewType.FLOAT_AND_ROTATE),
            OnboardingItem(R.string.onboarding_appointments_title, R.string.onboarding_appointments_content, colors.primary, ui_R.drawable.illo_appointments_light, AnimatableViewType.WAVE_UP_DOWN),
            OnboardingItem(R.string.onboarding_clients_title, R.string.onboarding_clients_content, colors.activityTaxi, ui_R.drawable.illo_clients_light, AnimatableViewType.PULSE),
            OnboardingItem(R.string.onboarding_automatic_alerts_title, R.string.onboarding_automatic_alerts_content, colors.secondary, ui_R.drawable.illo_alerts, AnimatableViewType.ROTATE),
            OnboardingItem(R.string.onboarding_bark_title, R.string.onboarding_bark_content, colors.activityDropIn, ui_R.drawable.illo_inbox_light, AnimatableViewType.WAVE_LEFT_RIGHT),
            OnboardingItem(R.string.onboarding_invoices_title, R.string.onboarding_invoices_content, colors.primary, ui_R.drawable.illo_invoices_light, AnimatableViewType.FLOAT),
            OnboardingItem(R.string.onboarding_team_title, R.string.onboarding_team_content, colors.activityWalk, ui_R.drawable.illo_team, AnimatableViewType.BOUNCE)
        )
    }
    // The page count comes from the items list, so adding an item adds both a page and an
    // indicator dot.
    val pagerState = rememberPagerState { items.size }
    val coroutineScope = rememberCoroutineScope()
    // This mirrors the pager instead of reading pagerState directly. It starts at 0 and changes
    // only when OnboardingPager reports a page change.
    var currentPage by remember { mutableIntStateOf(0) }
    // Popping up to onboarding inclusively removes onboarding from the back stack, so back from
    // login leaves rather than returning here.
    val toLogin = {
        repository.navController?.navigate("login") {
            popUpTo("onboarding") { inclusive = true }
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(items[currentPage].backgroundColor),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // weight(1f) gives the pager all the height not taken by the indicator and buttons below
        // it.
        OnboardingPager(
            items = items,
            modifier = Modifier.weight(1f),
            onPageChanged = { currentPage = it },
            pagerState = pagerState
        )
        WormPageIndicator(pageCount = items.size, currentPage = currentPage)
        SpaceH()
        // On the last page Next goes to login; on any other page it scrolls to the following one.
        // Example: with nine items, page 8 is lastIndex and leads to login, while page 3 scrolls
        // to 4. The button text takes the current page's colour on a white container.
        WalkiesPrimaryButton(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            title = stringResource(R.string.next),
            containerColor = Color.White,
            contentColor = items[currentPage].backgroundColor,
            onClick = {
                if (currentPage == items.lastIndex) toLogin()
                else coroutineScope.launch { pagerState.animateScrollToPage(currentPage + 1) }
            }
        )
        // Log in skips the remaining pages and goes the same way as finishing them.
        TextButton(
            modifier = Modifier.padding(bottom = 40.dp),
            onClick = { toLogin() }
        ) {
            // The text is white so it stands out on the page colour behind it.
            Text(text = stringResource(R.string.login), color = Color.White)
        }
    }
}
