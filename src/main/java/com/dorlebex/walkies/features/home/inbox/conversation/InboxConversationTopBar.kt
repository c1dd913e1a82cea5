/*
 * Builds the conversation page's app bar with the customer name as its title. The back arrow pops
 * the navigation stack. The more button stores DELETE_CONVERSATION with a null message id in the
 * shared pair, which the bottom sheet content reads to show its delete-conversation row.
 */
package com.dorlebex.walkies.features.home.inbox.conversation

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.material.icons.rounded.MoreHoriz
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import com.dorlebex.ui.appbar.WalkiesAppBarAction
import com.dorlebex.ui.appbar.WalkiesSmallAppBar
import com.dorlebex.walkies.utils.AppRepository

// App bar of the conversation page with back navigation and a menu opening the bottom sheet.
internal class InboxConversationTopBar(
    private val customerName: String,
    private val appRepository: AppRepository,
    private val scrollBehavior: TopAppBarScrollBehavior,
    private val showBottomSheetDelegate: MutableState<Pair<ConversationBottomSheetType, String?>?>,
) {

    /**
     * Scroll behaviour comes from the caller, so collapsing follows the content that it is
     * connected to.
     */
    @Composable
    operator fun invoke() {
        // Back does nothing while the repository's navController is null. The bar always uses a
        // white container colour.
        WalkiesSmallAppBar(
            title = customerName,
            navAction = WalkiesAppBarAction(
                icon = Icons.Rounded.ArrowBack,
                onClick = { appRepository.navController?.popBackStack() }
            ),
            actions = listOf(
                WalkiesAppBarAction(
                    icon = Icons.Rounded.MoreHoriz,
                    onClick = {
                        showBottomSheetDelegate.value =
                            Pair(ConversationBottomSheetType.DELETE_CONVERSATION, null)
                    }
                )
            ),
            scrollBehavior = scrollBehavior,
            containerColor = Color.White
        )
    }
}
