/*
 * Draws the activities header: a row of action buttons above a two-tab segmented control that
 * drives a pager. Pick Up goes straight to the pet-selection route with the PICK_UP action. Drop
 * Off and Start Activity only set flags in MutableState objects owned by the caller, so the caller
 * must watch those flags and show the matching bottom sheets. The segmented control and the pager
 * stay in step through the shared PagerState: the control reads the current page and scrolls the
 * pager in the given scope when tapped.
 */
package com.dorlebex.walkies.features.home.activities

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowDownward
import androidx.compose.material.icons.rounded.ArrowUpward
import androidx.compose.material.icons.rounded.NearMe
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.dorlebex.model.firestore.Pet
import com.dorlebex.ui.segmented.SegmentedControl
import com.dorlebex.ui.space.SpaceH
import com.dorlebex.ui.theme.WalkiesTheme
import com.dorlebex.walkies.R
import com.dorlebex.walkies.composables.buttons.ButtonArrangement
import com.dorlebex.walkies.composables.buttons.SecondaryButton
import com.dorlebex.walkies.features.activities.selectpets.OnwardAction
import com.dorlebex.walkies.utils.AppRepository
import com.dorlebex.walkies.utils.nav.WalkiesNav
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The opt-in is required because PagerState belongs to the experimental foundation pager API.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ActivitiesScreenContent(
    pagerState: PagerState,
    scope: CoroutineScope,
    appRepository: AppRepository,
    pets: State<List<Pet>>,
    showDropOffBottomSheet: MutableState<Boolean>,
    showActivitySelectionBottomSheet: MutableState<Boolean>,
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Each button has weight 1f, so the visible buttons split the row width equally: thirds
        // when Drop Off is shown and halves when it is hidden.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {

            SecondaryButton(
                modifier = Modifier
                    .weight(1f),
                title = "Pick Up",
                onClick = {
                    appRepository.navController?.navigate(
                        WalkiesNav.RouteCreator.selectPetsWithAction(OnwardAction.PICK_UP)
                    )
                },
                elevation = ButtonDefaults.buttonElevation(0.dp, 0.dp),
                arrangement = ButtonArrangement.VERTICAL,
                backgroundColor = WalkiesTheme.colors.brandBlue,
                textColor = Color.White,
                vector = Icons.Rounded.ArrowDownward
            )
            // Drop Off Button
            if (pets.value.isNotEmpty()) {
                // This button appears only when the pet list is non-empty. Reading pets.value
                // during composition makes it appear or disappear as the list changes.
                SecondaryButton(
                    modifier = Modifier
                        .weight(1f),
                    title = "Drop Off",
                    onClick = { showDropOffBottomSheet.value = true },
                    vector = Icons.Rounded.ArrowUpward,
                    elevation = ButtonDefaults.buttonElevation(0.dp, 0.dp),
                    arrangement = ButtonArrangement.VERTICAL
                )
            }

            // Setting this flag is the whole action. Opening the activity picker is left to
            // whoever observes showActivitySelectionBottomSheet.
            SecondaryButton(
                modifier = Modifier
                    .weight(1f),
                title = "Start Activity",
                onClick = { showActivitySelectionBottomSheet.value = true },
                elevation = ButtonDefaults.buttonElevation(0.dp, 0.dp),
                arrangement = ButtonArrangement.VERTICAL,
                backgroundColor = WalkiesTheme.colors.brandBlue,
                textColor = Color.White,
                vector = Icons.Rounded.NearMe
            )
        }
        SpaceH()
        // The tapped index is passed unchanged to scrollToPage, so this order must match the
        // pager's page order: index 0 is active activities and index 1 is pickup/drop-off.
        val titles = listOf(
            stringResource(id = R.string.active_activities),
            stringResource(id = R.string.pickup_drop_off)
        )
        // currentPage is read during composition, so a swipe that changes the page triggers
        // recomposition and sends the new index as initialSelection.
        val selectedIndex = pagerState.currentPage
        SegmentedControl(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = WalkiesTheme.dimens.large),
            items = titles,
            initialSelection = selectedIndex,
            onChanged = { index ->
                scope.launch {
                    // scrollToPage is a suspend function, so it runs in the supplied scope. It
                    // jumps to the page without animating.
                    pagerState.scrollToPage(index)
                }
            }
        )

    }
}
