// Stand-in for the server side of the app's Cloud Functions callables, which is not served here.
// Each callable does its work on the Firestore stand-in, in the collections the app itself reads
// and writes. As on the wire, times in answers are milliseconds since the epoch (Long).
// Errors are thrown with a code word first, e.g. "NOT_FOUND: ...".
package com.google.firebase.functions

import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.SetOptions
import kotlinx.coroutines.tasks.await

internal object Callables {

    private val db get() = FirebaseFirestore.getInstance()

    suspend fun call(name: String, args: Map<*, *>): Any? = when (name) {
        "deleteEvent" -> deleteEvent(args)
        "sendInvoiceReminder" -> sendInvoiceReminder(args)
        "messageAll" -> messageAll(args)
        "connectOwner" -> connectOwner(args)
        "getLatestActivity" -> getLatestActivity(args)
        "getWalks" -> getWalks(args)
        "getTaxis" -> getTaxis(args)
        "getBoardings" -> getBoardings(args)
        "invoiceCheckoutSession" -> checkoutLink(args, deposit = false)
        "depositCheckoutSession" -> checkoutLink(args, deposit = true)
        else -> throw IllegalArgumentException("NOT_FOUND: no callable named $name")
    }

    /**
     * {event: appointment map, deleteAll}: deletes companies/{companyID}/events/{id}; with
     * deleteAll, also every event sharing its groupID.
     */
    private suspend fun deleteEvent(args: Map<*, *>): Any? {
        val event = args["event"] as? Map<*, *> ?: throw missing("event")
        val events = db.collection("companies/${event.need("companyID")}/events")
        val group = event["groupID"] as? String
        if (args["deleteAll"] == true && !group.isNullOrEmpty()) {
            for (doc in events.whereEqualTo("groupID", group).get().await().documents) {
                events.document(doc.id).delete().await()
            }
        }
        events.document(event.need("id")).delete().await()
        return null
    }

    /**
     * {invoice: invoice map}: records the reminder as a new document in
     * companies/{companyID}/invoices/{id}/reminders (sentDate, to, amount, reference).
     * No mail leaves the machine. A paid or unknown invoice is refused.
     */
    private suspend fun sendInvoiceReminder(args: Map<*, *>): Any? {
        val invoice = args["invoice"] as? Map<*, *> ?: throw missing("invoice")
        val ref = db.document("companies/${invoice.need("companyID")}/invoices/${invoice.need("id")}")
        val stored = ref.get().await().data ?: throw notFound("invoice")
        if (stored["paid"] == true) throw IllegalStateException("FAILED_PRECONDITION: the invoice is paid")
        ref.collection("reminders").document().set(
            mapOf(
                "sentDate" to Timestamp.now(),
                "to" to listOf(invoice["customerEmail"], invoice["secondaryCustomerEmail"]).filterIsInstance<String>(),
                "amount" to invoice["amount"],
                "reference" to invoice["reference"],
            )
        ).await()
        return null
    }

    /**
     * {message, companyID, companyName, companyLogo}: every client linked to the company (first or
     * second owner) gets the message in companies/{c}/conversations/{customerID}/messages, written
     * as the app's addMessage writes one, and the conversation's lastMessage is set. A client not
     * linked but with an e-mail address gets a document in the "mail" outbox instead.
     */
    private suspend fun messageAll(args: Map<*, *>): Any? {
        val text = (args["message"] as? String)?.takeIf { it.isNotBlank() } ?: throw missing("message")
        val company = args.need("companyID")
        for (doc in db.collection("companies/$company/customers").get().await().documents) {
            val customer = doc.data ?: continue
            val now = Timestamp.now()
            if (customer["linked"] == true || customer["secondaryLinked"] == true) {
                val conversation = db.document("companies/$company/conversations/${doc.id}")
                val ref = conversation.collection("messages").document()
                val message = mapOf(
                    "id" to ref.id,
                    "companyID" to company,
                    "customerID" to doc.id,
                    "message" to text,
                    "sentDate" to now,
                    "companyRead" to true,
                    "customerRead" to false,
                    "companyReadDate" to now,
                    "customerReadDate" to null,
                    "senderID" to company,
                    "customerFirstName" to (customer["firstName"] ?: ""),
                    "customerLastName" to (customer["lastName"] ?: ""),
                    "secondaryCustomerFirstName" to customer["secondaryFirstName"],
                    "secondaryCustomerLastName" to customer["secondaryLastName"],
                )
                ref.set(message).await()
                conversation.set(
                    mapOf(
                        "customerID" to doc.id,
                        "customerFirstName" to (customer["firstName"] ?: ""),
                        "customerLastName" to (customer["lastName"] ?: ""),
                        "lastMessage" to message,
                        "unreadCustomerMessageCount" to 0,
                    ),
                    SetOptions.merge(),
                ).await()
            } else {
                val to = listOf(customer["emailAddress"], customer["secondaryEmailAddress"])
                    .filterIsInstance<String>().filter { it.isNotBlank() }
                if (to.isEmpty()) continue
                db.collection("mail").document().set(
                    mapOf(
                        "to" to to,
                        "from" to (args["companyName"] ?: "-"),
                        "companyID" to company,
                        "customerID" to doc.id,
                        "text" to text,
                        "created" to now,
                    )
                ).await()
            }
        }
        return null
    }

    /**
     * {companyID, customerID, userID}: links the pet owner's account to the company's client.
     * The first owner sets the client's "linked", a second one "secondaryLinked"; the owner's
     * customers/{userID} profile gets linked, linkedCompanyID, linkedCustomerID and ownerNumber.
     */
    private suspend fun connectOwner(args: Map<*, *>): Any? {
        val company = args.need("companyID")
        val customerID = args.need("customerID")
        val userID = args.need("userID")
        val client = db.document("companies/$company/customers/$customerID")
        val data = client.get().await().data ?: throw notFound("customer")
        val owner = when {
            data["linked"] != true -> 1
            data["secondaryLinked"] != true -> 2
            else -> throw IllegalStateException("ALREADY_EXISTS: the client already has two owners linked")
        }
        client.update(mapOf((if (owner == 1) "linked" else "secondaryLinked") to true)).await()
        db.document("customers/$userID").set(
            mapOf(
                "id" to userID,
                "linked" to true,
                "linkedCompanyID" to company,
                "linkedCustomerID" to customerID,
                "ownerNumber" to owner,
            ),
            SetOptions.merge(),
        ).await()
        return null
    }

    /**
     * {customerID}: the client's most recent walk, taxi or sitting (running or finished), as its
     * stored fields plus id and type ("walk", "taxi", or the sitting's type). Null if none.
     */
    private suspend fun getLatestActivity(args: Map<*, *>): Any? {
        val customerID = args.need("customerID")
        val company = callerCompany()
        val all = activities(company, "walks", "dogs", customerID, finishedOnly = false).map { it + ("type" to "walk") } +
            activities(company, "taxis", "dogs", customerID, finishedOnly = false).map { it + ("type" to "taxi") } +
            activities(company, "boarding", "pets", customerID, finishedOnly = false)
        return all.maxByOrNull { it["startTime"] as? Long ?: 0L }
    }

    /** {customerID}: the client's finished walks, newest first (id, distance, startTime, endTime, duration, walkImages). */
    private suspend fun getWalks(args: Map<*, *>) = routes(args, "walks")

    /** {customerID}: the client's finished taxi runs, in the same shape as getWalks. */
    private suspend fun getTaxis(args: Map<*, *>) = routes(args, "taxis")

    private suspend fun routes(args: Map<*, *>, collection: String): List<Map<String, Any?>> =
        activities(callerCompany(), collection, "dogs", args.need("customerID"), finishedOnly = true).map {
            mapOf(
                "id" to it["id"],
                "distance" to ((it["distance"] as? Number)?.toDouble() ?: 0.0),
                "startTime" to (it["startTime"] as? Long ?: 0L),
                "endTime" to it["endTime"],
                "duration" to ((it["duration"] as? Number)?.toInt() ?: 0),
                "walkImages" to (it["walkImages"] as? List<*>).orEmpty().filterIsInstance<String>(),
            )
        }

    /**
     * {customerID}: the client's finished sittings (companies/{c}/boarding), newest first:
     * id, type, startTime, endTime, pets [{name}], updates [{picture}].
     */
    private suspend fun getBoardings(args: Map<*, *>): List<Map<String, Any?>> =
        activities(callerCompany(), "boarding", "pets", args.need("customerID"), finishedOnly = true).map {
            mapOf(
                "id" to it["id"],
                "type" to (it["type"] ?: "boarding"),
                "startTime" to (it["startTime"] as? Long ?: 0L),
                "endTime" to it["endTime"],
                "pets" to (it["pets"] as? List<*>).orEmpty().map { pet -> mapOf("name" to ((pet as? Map<*, *>)?.get("name") ?: "")) },
                "updates" to (it["updates"] as? List<*>).orEmpty().map { update -> mapOf("picture" to (update as? Map<*, *>)?.get("picture")) },
            )
        }

    /**
     * {companyID, invoiceID}: a checkout link on this machine for an unpaid invoice that exists,
     * http://localhost/checkout/<companyID>/<invoiceID>, with "/deposit" added for a deposit.
     */
    private suspend fun checkoutLink(args: Map<*, *>, deposit: Boolean): String {
        val company = args.need("companyID")
        val invoiceID = args.need("invoiceID")
        val invoice = db.document("companies/$company/invoices/$invoiceID").get().await().data
            ?: throw notFound("invoice")
        if (invoice["paid"] == true) throw IllegalStateException("FAILED_PRECONDITION: the invoice is paid")
        return "http://localhost/checkout/$company/$invoiceID" + if (deposit) "/deposit" else ""
    }

    /**
     * Activities in companies/{company}/{collection} whose pet list ([petsKey]) holds a pet of
     * [customerID], newest first, as plain maps with their id and times in milliseconds.
     */
    private suspend fun activities(
        company: String,
        collection: String,
        petsKey: String,
        customerID: String,
        finishedOnly: Boolean,
    ): List<Map<String, Any?>> {
        var query: Query = db.collection("companies/$company/$collection")
        if (finishedOnly) query = query.whereEqualTo("active", false)
        return query.get().await().documents.mapNotNull { doc ->
            val data = doc.data ?: return@mapNotNull null
            val pets = (data[petsKey] as? List<*>).orEmpty()
            if (pets.none { (it as? Map<*, *>)?.get("customerID") == customerID }) return@mapNotNull null
            @Suppress("UNCHECKED_CAST")
            (plain(data) as Map<String, Any?>) + ("id" to doc.id)
        }.sortedByDescending { it["startTime"] as? Long ?: 0L }
    }

    /**
     * The company of the signed-in caller: a team member's users/{uid}/information/basic
     * companyID, else a pet owner's customers/{uid} linkedCompanyID.
     */
    private suspend fun callerCompany(): String {
        val uid = FirebaseAuth.getInstance().uid ?: throw IllegalStateException("UNAUTHENTICATED: nobody is signed in")
        return db.document("users/$uid/information/basic").get().await().data?.get("companyID") as? String
            ?: db.document("customers/$uid").get().await().data?.get("linkedCompanyID") as? String
            ?: throw IllegalStateException("PERMISSION_DENIED: the caller belongs to no company")
    }

    /** Copies stored values into what a callable answer carries: Timestamps become milliseconds, enums names. */
    private fun plain(value: Any?): Any? = when (value) {
        is Timestamp -> value.toDate().time
        is Enum<*> -> value.name
        is Map<*, *> -> value.entries.associate { (k, v) -> k.toString() to plain(v) }
        is List<*> -> value.map { plain(it) }
        else -> value
    }

    private fun Map<*, *>.need(key: String): String =
        (this[key] as? String)?.takeIf { it.isNotEmpty() } ?: throw missing(key)

    private fun missing(key: String) = IllegalArgumentException("INVALID_ARGUMENT: $key is required")

    private fun notFound(what: String) = IllegalArgumentException("NOT_FOUND: no such $what")
}
