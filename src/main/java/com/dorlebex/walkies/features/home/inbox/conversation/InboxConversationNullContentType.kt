/*
 * A content-type function that ignores its argument and always returns null.
 */
package com.dorlebex.walkies.features.home.inbox.conversation

object InboxConversationNullContentType : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? = null
}
