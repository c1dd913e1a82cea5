/*
 * Draws the action rows of the conversation bottom sheet from one shared mutable pair. The pair's
 * first element picks which rows appear, and its second element holds the id of the message the
 * sheet acts on. The top bar writes that same pair, so the two classes talk to each other only
 * through this state. Each row does its action, starts hiding the sheet in the given coroutine
 * scope, and resets the pair to null once the hide finishes.
 */
package com.dorlebex.walkies.features.home.inbox.conversation

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ContentCopy
import androidx.compose.material.icons.rounded.DeleteOutline
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import com.dorlebex.model.firestore.Message
import com.dorlebex.ui.components.sheet.SheetOption
import com.dorlebex.ui.components.sheet.SheetOptionData
import com.dorlebex.ui.space.SafeNavBarSpace
import com.dorlebex.ui.theme.WalkiesTheme
import com.dorlebex.walkies.features.home.inbox.conversation.vm.InboxConversationViewModel
import com.dorlebex.walkies.utils.AppRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Options shown in the conversation bottom sheet, chosen by the current sheet type.
internal class InboxConversationBottomSheetContent(
    private val viewModel: InboxConversationViewModel,
    private val customerId: String,
    private val scope: CoroutineScope,
    private val bottomSheetState: SheetState,
    private val appRepository: AppRepository,
    private val clipboardManager: ClipboardManager,
    private val messagesDelegate: State<List<Message>>,
    private val showBottomSheetDelegate: MutableState<Pair<ConversationBottomSheetType, String?>?>,
) {

    /**
     * Reading showBottomSheetDelegate.value here makes the rows follow the pair on recomposition.
     * A null pair shows no option rows, only the trailing spacer.
     */
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        with(columnScope) {
            // The whole conversation is deleted using customerId as its id. The pair's message id
            // is ignored in this case and is null when the top bar sets it.
            if (showBottomSheetDelegate.value?.first == ConversationBottomSheetType.DELETE_CONVERSATION) {
                SheetOption(
                    data = SheetOptionData(
                        icon = Icons.Rounded.DeleteOutline,
                        title = "Delete Conversation",
                        onClick = {
                            viewModel.deleteConversation(conversationId = customerId)
                            scope.launch { bottomSheetState.hide() }
                                .invokeOnCompletion {
                                    // invokeOnCompletion runs whether the hide coroutine finishes
                                    // or is cancelled, so the pair is cleared either way.
                                    showBottomSheetDelegate.value = null
                                }
                            appRepository.navController?.popBackStack()
                        },
                        iconTint = WalkiesTheme.colors.danger,
                        textTint = WalkiesTheme.colors.danger,
                    )
                )
            }
            // Copy is shown for two sheet types. With DELETE_AND_COPY it is drawn above the Delete
            // row.
            if (
                showBottomSheetDelegate.value?.first == ConversationBottomSheetType.COPY_ONLY ||
                showBottomSheetDelegate.value?.first == ConversationBottomSheetType.DELETE_AND_COPY
            ) {
                // The message is looked up by id in the current list. If the id is null or not
                // found, for example "m2" when the list holds only "m1", an empty string goes to
                // the clipboard.
                SheetOption(
                    data = SheetOptionData(
                        icon = Icons.Rounded.ContentCopy,
                        title = "Copy",
                        onClick = {
                            val messageId = showBottomSheetDelegate.value?.second
                            val message = messagesDelegate.value.firstOrNull { it.id == messageId }
                            clipboardManager.setText(AnnotatedString(message?.message.orEmpty()))
                            scope.launch { bottomSheetState.hide() }
                                .invokeOnCompletion { showBottomSheetDelegate.value = null }
                        },
                    )
                )
            }
            // A null message id reaches deleteMessage as an empty string.
            if (showBottomSheetDelegate.value?.first == ConversationBottomSheetType.DELETE_AND_COPY) {
                SheetOption(
                    data = SheetOptionData(
                        icon = Icons.Rounded.DeleteOutline,
                        title = "Delete",
                        onClick = {
                            val messageId = showBottomSheetDelegate.value?.second
                            viewModel.deleteMessage(conversationId = customerId, messageId = messageId.orEmpty())
                            scope.launch { bottomSheetState.hide() }
                                .invokeOnCompletion { showBottomSheetDelegate.value = null }
                        },
                        iconTint = WalkiesTheme.colors.danger,
                        textTint = WalkiesTheme.colors.danger,
                    )
                )
            }
            // This spacer is drawn for every sheet type, including none, and always follows the
            // option rows.
            SafeNavBarSpace()
        }
    }
}
