// Stand-in for the server's Firestore triggers (Cloud Functions run when documents are written),
// which are not served here. The Firestore stand-in tells them of each commit; they do their work on
// it afterwards, on the main thread, as the server does it after the write and not within it.
package com.google.firebase.functions

import android.os.Handler
import android.os.Looper
import com.dorlebex.model.firestore.Company
import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import java.util.Calendar
import java.util.Date

internal object Triggers {

    private val message = Regex("(companies/[^/]+/conversations/([^/]+))/messages/[^/]+")
    private val seen = HashSet<String>()
    private val event = Regex("companies/[^/]+/events/([^/]+)")
    private val companyInformation = Regex("(companies/[^/]+)/information/basic")

    /** [written]: each document path the commit wrote, with its data now (null when deleted). */
    fun afterCommit(db: FirebaseFirestore, written: Map<String, Map<String, Any?>?>) {
        for ((path, data) in written) {
            val eventId = event.matchEntire(path)?.groupValues?.get(1)
            if (eventId != null && data != null && (data["repeats"] as? List<*>).orEmpty().isNotEmpty() && data["repeatEndDate"] is Timestamp &&
                ((data["groupID"] as? String).isNullOrEmpty() || data["updateAll"] == true)
            ) Handler(Looper.getMainLooper()).post { repeatingEventWritten(db, path, eventId, data) }
            val company = companyInformation.matchEntire(path)?.groupValues?.get(1)
            if (company != null && data != null) Handler(Looper.getMainLooper()).post { companyInformationWritten(db.document(company)) }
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

    /**
     * A company's information written: the company's own document, which holds its subscription and
     * which the app reads but never makes, is made with the Company model's defaults if it is missing.
     */
    private fun companyInformationWritten(company: DocumentReference) {
        if (!company.get().result.exists()) company.set(Company())
    }

    /**
     * A repeating appointment written new or with updateAll: its series (groupID, the first event's
     * id) gets an event on each repeat day after it up to repeatEndDate, in place of the series'
     * later events. Repeats are weekdays, 0 for Sunday.
     */
    private fun repeatingEventWritten(db: FirebaseFirestore, path: String, id: String, data: Map<String, Any?>) {
        val events = db.collection(path.substringBeforeLast('/'))
        val group = (data["groupID"] as? String).orEmpty().ifEmpty { id }
        val start = (data["startDate"] as Timestamp).toDate()
        events.whereEqualTo("groupID", group).get().result.documents
            .filter { it.id != id && (it.get("startDate") as Timestamp).toDate().after(start) }
            .forEach { it.reference.delete() }
        val repeats = (data["repeats"] as List<*>).map { (it as Number).toInt() }
        val end = (data["repeatEndDate"] as Timestamp).toDate()
        val length = (data["endDate"] as Timestamp).toDate().time - start.time
        val day = Calendar.getInstance().apply { time = start }
        while (day.apply { add(Calendar.DATE, 1) }.time <= end) {
            if (day.get(Calendar.DAY_OF_WEEK) - 1 !in repeats) continue
            val occurrence = events.document()
            occurrence.set(data + mapOf("id" to occurrence.id, "groupID" to group, "updateAll" to false,
                "startDate" to Timestamp(day.time), "endDate" to Timestamp(Date(day.timeInMillis + length))))
        }
        events.document(id).set(mapOf("groupID" to group, "updateAll" to false), SetOptions.merge())
    }
}
