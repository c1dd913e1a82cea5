/*
 * Draws one conversation row chosen by index from items: the message bubble and, under one row, a
 * read-status line. Tapping a bubble writes a sheet type and the message id into the shared
 * showBottomSheet state. The status line depends on the separate messages state, so its first
 * entry decides which row shows it.
 */
package com.dorlebex.walkies.features.home.inbox.conversation

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.dorlebex.model.firestore.Message
import com.dorlebex.ui.components.message.InboxMessage
import com.dorlebex.ui.theme.WalkiesTheme

internal class InboxConversationItemContent(
    private val items: List<Message>,
    private val showBottomSheet: MutableState<Pair<ConversationBottomSheetType, String?>?>,
    private val messages: State<List<Message>>,
) {

    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // items[index] throws when index is outside items, so the caller's item count must match
        // items.size.
        val message = items[index]
        Column {
            // A message counts as sent by this side when senderID equals companyID. The tap
            // handler is remembered per message, so it is rebuilt only when the message changes.
            InboxMessage(
                modifier = Modifier.padding(horizontal = WalkiesTheme.dimens.large),
                isFromSelf = message.senderID == message.companyID,
                message = message.message,
                onClick = remember(message) {
                    {
                        // Own messages can be deleted as well as copied
                        if (message.senderID == message.companyID) {
                            // The pair carries the tapped message id with the sheet type, so
                            // whoever reads showBottomSheet knows which message to act on.
                            showBottomSheet.value = Pair(ConversationBottomSheetType.DELETE_AND_COPY, message.id)
                        } else {
                            showBottomSheet.value =
                                Pair(ConversationBottomSheetType.COPY_ONLY, message.id)
                        }
                    }
                },
            )
            // The status shows only under the row whose id equals the first entry of messages, and
            // only when that entry is one's own. For example, if the first entry is an own message
            // with id m9, only the m9 row gets it. messages must be non-empty here, since first()
            // throws otherwise.
            if (message.id == messages.value.first().id && messages.value.first().senderID == messages.value.first().companyID) {
                // customerRead picks the label: true gives Read and false gives Delivered.
                Text(
                    text = if (message.customerRead) "Read" else "Delivered",
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 28.dp),
                    textAlign = TextAlign.End,
                    style = WalkiesTheme.typography.titleVerySmall.copy(color = WalkiesTheme.colors.textSecondary)
                )
            }
        }
    }
}
