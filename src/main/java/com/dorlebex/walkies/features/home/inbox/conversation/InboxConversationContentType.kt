/*
 * Adapts a per-message content-type function into a lookup by position over a fixed message list;
 * an out-of-range index throws.
 */
package com.dorlebex.walkies.features.home.inbox.conversation

import com.dorlebex.model.firestore.Message

internal class InboxConversationContentType(
    private val contentType: (item: Message?) -> Any?,
    private val items: List<Message>,
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? {
        val item = items[index]
        return contentType.invoke(item)
    }
}
