/*
 * Draws the body of the subscription bottom sheet, choosing between a team-size picker and a
 * contact page from the shared bottomSheetType state. In the picker, each loaded subscription
 * becomes a row whose click hides the sheet and passes that row's tier index to the view model.
 * One extra row at the end switches bottomSheetType to CONTACT_US instead. The contact page shows
 * an animated chat icon and text, with a button that opens the Intercom message composer. All
 * state is passed in by the caller, so this class only reads and writes it, and Content must run
 * inside a ColumnScope.
 */
package com.dorlebex.walkies.features.subscription

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Chat
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.dorlebex.model.ui.AnimatableViewType
import com.dorlebex.network.NetworkResponse
import com.dorlebex.ui.animation.AnimatableView
import com.dorlebex.ui.bottomsheet.SimpleSelectionBottomSheet
import com.dorlebex.ui.bottomsheet.SimpleSelectionItem
import com.dorlebex.ui.components.buttons.WalkiesPrimaryButton
import com.dorlebex.ui.extensions.semiBold
import com.dorlebex.ui.space.SafeNavBarSpace
import com.dorlebex.ui.space.SpaceH
import com.dorlebex.walkies.features.subscription.vm.SubscriptionPageViewModel
import com.dorlebex.walkies.features.subscription.vm.WalkiesSubscription
import io.intercom.android.sdk.Intercom
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Click handlers below write both MutableState fields, and Content reads bottomSheetType, so
 * writing that field recomposes this content into the other branch.
 */
internal class SubscriptionBottomSheetContent(
    private val bottomSheetType: MutableState<SubscriptionBottomSheetType>,
    private val proSubState: State<NetworkResponse<List<WalkiesSubscription>>>,
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: SheetState,
    private val viewModel: SubscriptionPageViewModel,
    private val showBottomSheet: MutableState<Boolean>,
) {

    @Composable
    fun ColumnScope.Content() {
        when (bottomSheetType.value) {
            SubscriptionBottomSheetType.TEAM_SIZE -> {
                // Nothing is shown until the subscriptions have been loaded.
                proSubState.value.data?.let { data ->
                    SimpleSelectionBottomSheet(
                        title = "Team size",
                        items = data
                            .mapIndexed { index, subscription ->
                                SimpleSelectionItem(
                                    title = subscription.title,
                                    onClick = remember(
                                        coroutineScope,
                                        bottomSheetState,
                                        viewModel,
                                        index
                                    ) {
                                        {
                                            // Hiding is asynchronous, so showBottomSheet stays
                                            // true while the sheet slides away and is cleared only
                                            // once the hide job completes, whether it finishes or
                                            // is cancelled.
                                            coroutineScope
                                                .launch { bottomSheetState.hide() }
                                                .invokeOnCompletion { showBottomSheet.value = false }
                                            // Runs at once, without waiting for the hide, and
                                            // index is the row's position in data, so tapping the
                                            // second subscription row passes 1.
                                            viewModel.updateSelectedTier(index)
                                        }
                                    }
                                )
                            }
                            .toMutableList()
                            .apply {
                                // Appended after the mapped rows, so with three subscriptions it
                                // becomes the fourth row; it never calls updateSelectedTier, so
                                // choosing it leaves the selected tier unchanged.
                                add(
                                    SimpleSelectionItem(
                                        title = "More than 10 team members",
                                        onClick = remember {
                                            {
                                                // Swap the sheet over to the contact page.
                                                showBottomSheet.value = false
                                                // The false write, this type change and the true
                                                // write all happen in one click callback, so the end
                                                // state is the sheet flag true with CONTACT_US drawn
                                                // on the next recomposition.
                                                bottomSheetType.value =
                                                    SubscriptionBottomSheetType.CONTACT_US
                                                showBottomSheet.value = true
                                            }
                                        }
                                    )
                                )
                            }
                            .toList()
                    )
                    SafeNavBarSpace()
                }
            }
            // Contact page shown after the extra row is chosen; its only action is the button
            // below.
            SubscriptionBottomSheetType.CONTACT_US -> {
                Column(
                    modifier = Modifier
                        .padding(16.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The icon fills 70% of the column width and moves with the float-and-rotate
                    // animation.
                    AnimatableView(
                        animatableViewType = AnimatableViewType.FLOAT_AND_ROTATE,
                        modifier = Modifier.fillMaxWidth(0.7f),
                        content = {
                            Icon(
                                imageVector = Icons.Outlined.Chat,
                                contentDescription = "Chat with us at support",
                            )
                        }
                    )
                    SpaceH(24.dp)
                    Text(
                        text = "Chat with us",
                        style = MaterialTheme.typography.headlineSmall.semiBold()
                    )
                    SpaceH(8.dp)
                    Text(
                        text = "Please chat with us to add more than 10 team members.",
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.bodyLarge
                    )
                    SpaceH(48.dp)
                    // Opens Intercom's message composer and leaves the sheet state unchanged.
                    WalkiesPrimaryButton(
                        onClick = remember { { Intercom.client().displayMessageComposer() } },
                        title = "Chat with us"
                    )
                    SafeNavBarSpace()
                }
            }
        }
    }
}
