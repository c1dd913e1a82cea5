/*
 * Enumerates three distinct bottom-sheet variants, whose ordinals follow their declaration order.
 */
package com.dorlebex.walkies.features.home.inbox.conversation

enum class ConversationBottomSheetType {
    COPY_ONLY,
    DELETE_AND_COPY,
    DELETE_CONVERSATION
}
