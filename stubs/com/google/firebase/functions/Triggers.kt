// Stand-in for the server's Firestore triggers (Cloud Functions run when documents are written),
// which are not served here. The Firestore stand-in tells them of each commit; they do their work on
// it afterwards, on the main thread, as the server does it after the write and not within it.
package com.google.firebase.functions

import android.os.Handler
import android.os.Looper
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions

internal object Triggers {

    private val message = Regex("(companies/[^/]+/conversations/([^/]+))/messages/[^/]+")
    private val seen = HashSet<String>()

    /** [written]: each document path the commit wrote, with its data now (null when deleted). */
    fun afterCommit(db: FirebaseFirestore, written: Map<String, Map<String, Any?>?>) {
        for ((path, data) in written) {
            val match = message.matchEntire(path) ?: continue
            if (data == null || !synchronized(seen) { seen.add(path) }) continue
            val (conversation, customerID) = match.destructured
            Handler(Looper.getMainLooper()).post { messageAdded(db.document(conversation), customerID, data) }
        }
    }

    /**
     * A new message: its conversation (made if new) gets the client's id and names and the message
     * as its last one; a message the client sent (not as the company) adds one to the unread count.
     */
    private fun messageAdded(conversation: DocumentReference, customerID: String, message: Map<String, Any?>) {
        val unread = (conversation.get().result.get("unreadCustomerMessageCount") as? Number)?.toLong() ?: 0L
        conversation.set(
            mapOf(
                "customerID" to customerID,
                "customerFirstName" to (message["customerFirstName"] ?: ""),
                "customerLastName" to (message["customerLastName"] ?: ""),
                "lastMessage" to message,
                "unreadCustomerMessageCount" to if (message["senderID"] != message["companyID"]) unread + 1 else unread,
            ),
            SetOptions.merge(),
        )
    }
}
