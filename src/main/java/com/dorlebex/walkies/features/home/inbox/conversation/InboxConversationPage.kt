/*
 * Shows the chat screen for one customer, with a message list above a text field and send button,
 * under a top bar that can open a bottom sheet. Messages and the draft text come from flows on the
 * view model, and the field and send actions write back through it. A single nullable state
 * holding a sheet type and an optional string decides whether the modal sheet is shown. The top
 * bar, each message row and the sheet content all receive this state, so any of them can open or
 * close the sheet. Whenever the conversation list changes, the matching conversation is marked
 * read.
 */
package com.dorlebex.walkies.features.home.inbox.conversation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.text.selection.TextSelectionColors
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Send
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.FloatingActionButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.material3.rememberTopAppBarState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.unit.dp
import com.dorlebex.ui.space.SpaceH
import com.dorlebex.ui.space.SpaceW
import com.dorlebex.ui.theme.WalkiesTheme
import com.dorlebex.walkies.features.home.inbox.conversation.vm.InboxConversationViewModel
import com.dorlebex.walkies.utils.AppRepository
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject

@Composable
fun InboxConversationPage(
    repository: AppRepository = koinInject(),
    model: InboxConversationViewModel = koinViewModel(),
    customerId: String,
    customerName: String
) {
    val conversations by model.conversations.collectAsState(initial = emptyList())
    // Kept as a State object rather than a delegated value, so the same State can be passed to the
    // sheet content and to each message row. Until the flow emits, the list is empty and only the
    // two spacer items are drawn.
    val messages = model.listenToMessages(conversationId = customerId).collectAsState(initial = emptyList())
    val messageToSend by model.messageToSend.collectAsState()

    val keyboardController = LocalSoftwareKeyboardController.current
    val clipboardManager = LocalClipboardManager.current
    // This scope and the clipboard manager are not used on this screen directly; both are handed
    // to the sheet content.
    val coroutineScope = rememberCoroutineScope()

    val topBarState = rememberTopAppBarState()
    // Pinned behaviour keeps the top bar in place. Its nested scroll connection is attached to the
    // Scaffold below, so list scrolling feeds the bar state.
    val topBarScrollBehaviour = TopAppBarDefaults.pinnedScrollBehavior(topBarState)

    // skipPartiallyExpanded makes this state open fully. The sheet and its content share the
    // state, so the content can hide the sheet.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // Null means no sheet. Any non-null pair, for example a sheet type with a null string, makes
    // the sheet appear on the next recomposition.
    val showBottomSheetState = remember { mutableStateOf<Pair<ConversationBottomSheetType, String?>?>(null) }

    // Marks this customer's conversation as read whenever the conversation list changes
    LaunchedEffect(conversations) {
        if (conversations.isNotEmpty()) {
            // If no conversation has this customer's ID, null is passed on to
            // markConversationRead. An empty list skips the call entirely.
            val conversation = conversations.firstOrNull { it.customerID == customerId }
            model.markConversationRead(conversation)
        }
    }

    if (showBottomSheetState.value != null) {
        // Dismissing the sheet by swipe or scrim only clears the pair. The sheet stays in
        // composition until that null value removes it.
        ModalBottomSheet(
            onDismissRequest = {
                showBottomSheetState.value = null
            },
            sheetState = sheetState,
            contentColor = WalkiesTheme.colors.backgroundDefault,
            contentWindowInsets = { WindowInsets(0.dp) }
        ) {
            // The call returns a function that is invoked with the sheet's ColumnScope receiver,
            // so its content lays out inside the sheet's column.
            InboxConversationBottomSheetContent(
                model,
                customerId,
                coroutineScope,
                sheetState,
                repository,
                clipboardManager,
                messages,
                showBottomSheetState
            )(this)
        }
    }

    // Only the top inner padding is applied below. Bottom spacing comes from navigationBarsPadding
    // and imePadding instead, which keep the input row above the system bar and the keyboard.
    Scaffold(
        modifier = Modifier
            .nestedScroll(topBarScrollBehaviour.nestedScrollConnection),
        topBar = {
            InboxConversationTopBar(customerName, repository, topBarScrollBehaviour, showBottomSheetState)()
        }
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .padding(top = innerPadding.calculateTopPadding())
                .background(Color.White)
                .fillMaxSize()
                .navigationBarsPadding()
                .imePadding()
        ) {
            // Weight 1 lets the list take all height left after the input row, keeping the row at
            // the bottom. With reverseLayout, item order is drawn bottom to top: the header spacer
            // is lowest, message index 0 sits just above it, and the last item is at the top.
            LazyColumn(
                modifier = Modifier
                    .weight(1f)
                    .background(WalkiesTheme.colors.backgroundLight),
                reverseLayout = true
            ) {

                item {
                    ConversationDateHeader()
                }

                // Rows are created by index count, and each row receives both the current list and
                // the State wrapping it.
                items(messages.value.size) { index ->
                    InboxConversationItemContent(messages.value, showBottomSheetState, messages)(this, index)
                }

                item {
                    ConversationFixedTimestamp()
                }

            }

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.White)
                    .padding(WalkiesTheme.dimens.large)
            ) {

                // The field shows only what the model emits, so each keystroke passes through
                // updateMessageToSend before it appears.
                OutlinedTextField(
                    value = messageToSend,
                    onValueChange = { it: String -> model.updateMessageToSend(it) },
                    modifier = Modifier
                        .weight(1f),
                    textStyle = WalkiesTheme.typography.paragraphRegular,
                    placeholder = {
                        Text(
                            text = "Type a message",
                            style = WalkiesTheme.typography.paragraphRegular,
                            color = WalkiesTheme.colors.textSecondary
                        )
                    },
                    keyboardOptions = KeyboardOptions(
                        capitalization = KeyboardCapitalization.Sentences,
                        imeAction = ImeAction.Send
                    ),
                    keyboardActions = KeyboardActions(
                        onSend = {
                            if (messageToSend.length > 0) {
                                // The keyboard Send action and the button below use the same
                                // length check. An empty draft sends nothing, while a draft of a
                                // single space has length 1 and is sent.
                                model.sendMessage(customerId)
                            }
                        }
                    ),
                    shape = RoundedCornerShape(22.dp),
                    colors = OutlinedTextFieldDefaults.colors(
                        cursorColor = WalkiesTheme.colors.primary,
                        selectionColors = TextSelectionColors(
                            handleColor = WalkiesTheme.colors.primary,
                            backgroundColor = WalkiesTheme.colors.secondary
                        ),
                        focusedBorderColor = WalkiesTheme.colors.dividerLight,
                        unfocusedBorderColor = WalkiesTheme.colors.dividerLight,
                        focusedLabelColor = WalkiesTheme.colors.textPrimary,
                        unfocusedLabelColor = WalkiesTheme.colors.dividerLight
                    )
                )

                // Fixed 12dp gap between the text field and the send button.
                SpaceW(12.dp)

                FloatingActionButton(
                    onClick = {
                        if (messageToSend.length > 0) {
                            // Sends to the current customer's ID. The same ID is used as the
                            // conversation ID when listening for messages above.
                            model.sendMessage(customerId)
                        }
                    },
                    shape = CircleShape,
                    containerColor = WalkiesTheme.colors.backgroundSelected,
                    contentColor = WalkiesTheme.colors.primary,
                    elevation = FloatingActionButtonDefaults.elevation(0.dp),
                ) {
                    // Horizontal padding widens the icon's touch area within the circular button.
                    Icon(
                        imageVector = Icons.Rounded.Send,
                        modifier = Modifier
                            .padding(horizontal = 10.dp),
                        contentDescription = "Send button"
                    )
                }

            }
        }
    }

}

/**
 * Space between the newest message and the compose row (the list is reversed, so this sits lowest).
 */
@Composable
private fun ConversationDateHeader() = SpaceH()

/**
 * Space above the oldest message.
 */
@Composable
private fun ConversationFixedTimestamp() = SpaceH()
