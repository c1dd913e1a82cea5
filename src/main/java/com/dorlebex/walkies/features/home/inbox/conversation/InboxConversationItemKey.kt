/*
 * Turns a per-message key function into a key lookup by position over a fixed message list.
 */
package com.dorlebex.walkies.features.home.inbox.conversation

import com.dorlebex.model.firestore.Message

internal class InboxConversationItemKey(
    private val key: (item: Message) -> Any,
    private val items: List<Message>,
) : (Int) -> Any {

    override fun invoke(index: Int): Any = key.invoke(items[index])
}
