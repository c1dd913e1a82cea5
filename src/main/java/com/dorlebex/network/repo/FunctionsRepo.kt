/*
 * Wraps the app's calls to Firebase callable Cloud Functions. Each method builds a plain map of
 * parameters, calls one named function and sends the result to the caller's onSuccess or onFailure
 * lambda on the Task listeners. Outgoing timestamps are turned into Unix seconds, and incoming
 * lists or maps are turned back into WalkiesActivity or PetsActivity objects. The class holds no
 * state, so calls need no set order, and each method stands alone.
 */
package com.dorlebex.network.repo

import com.google.firebase.Timestamp
import com.google.firebase.functions.ktx.functions
import com.google.firebase.ktx.Firebase
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.dorlebex.model.ActivityType
import com.dorlebex.model.activity.PetsActivity
import com.dorlebex.model.activity.Update
import com.dorlebex.model.activity.WalkiesActivity
import com.dorlebex.model.firestore.Appointment
import com.dorlebex.model.firestore.CompanyInformation
import com.dorlebex.model.firestore.Invoice
import com.dorlebex.model.firestore.InvoicePayment
import com.dorlebex.model.firestore.Pet
import java.util.Date

/**
 * Has no fields. Every method uses the default Firebase.functions instance and returns at once,
 * reporting its result later through the listeners.
 */
class FunctionsRepo {

    /**
     * Sends the whole appointment, with date fields rewritten, to the "deleteEvent" function;
     * deleteAll is passed along unchanged as its own key beside the event.
     */
    fun cancelAppointment(
        appointment: Appointment,
        deleteAll: Boolean,
        onFailure: (Exception) -> Unit,
        onSuccess: () -> Unit
    ) {
        // Any serialization exception is passed to onFailure, and nothing is sent.
        val params = try {
            // A new Moshi instance is built on every call. KotlinJsonAdapterFactory lets it
            // serialize the Kotlin Appointment class by reflection.
            val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
            val jsonAdapter = moshi.adapter(Appointment::class.java)

            // Convert the object to a JSON string
            val appointmentJson: String = jsonAdapter.toJson(appointment)
            // Appointment is round-tripped through JSON into a generic String-to-Any map, so every
            // property becomes a key named after the property. Moshi reads JSON numbers in such a
            // map as Double.
            val mapType =
                com.squareup.moshi.Types.newParameterizedType(MutableMap::class.java, String::class.java, Any::class.java)
            val mapAdapter = moshi.adapter<Map<String, Any?>>(mapType)

            // Convert the JSON string to a Map<String, Any>
            val appointmentMap: MutableMap<String, Any?>? = mapAdapter.fromJson(appointmentJson)?.toMutableMap()

            // If fromJson returns null, the block is skipped and "event" is sent as null.
            appointmentMap?.apply {
                // Overrides whatever notifyCustomers the appointment held, so this request always
                // carries false.
                put(Appointment::notifyCustomers.name, false)

                // Dates are sent as Unix seconds
                put(Appointment::startDate.name, (appointment.startDate.toDate().time / 1000).toInt())
                // The entries produced by the JSON round trip are replaced with whole seconds from
                // the Timestamp's Date; for example, 90_500 ms becomes 90_500 / 1000 = 90, so the
                // fraction is cut off.
                put(Appointment::endDate.name, (appointment.endDate.toDate().time / 1000).toInt())
                // Converted only when present; when repeatEndDate is null, the key keeps whatever
                // value the JSON round trip gave it.
                appointment.repeatEndDate?.let { put(Appointment::repeatEndDate.name, (it.toDate().time / 1000).toInt()) }
            }

            // The function receives the appointment under "event", next to the deleteAll flag.
            mapOf("event" to appointmentMap, "deleteAll" to deleteAll)
        } catch (e: java.lang.Exception) {
            // Reports the exception and returns before the callable is invoked, so onSuccess never
            // runs in this case.
            onFailure(e)
            return
        }

        Firebase.functions.getHttpsCallable("deleteEvent")
            .call(params)
            .addOnSuccessListener {
                onSuccess()
            }
            .addOnFailureListener { onFailure(it) }
    }

    /**
     * Flattens the invoice into a map keyed by property names and sends it to
     * "sendInvoiceReminder".
     */
    fun sendInvoiceReminder(
        invoice: Invoice,
        onFailure: (Exception) -> Unit,
        onSuccess: () -> Unit
    ) {
        // These keys are always present. Timestamps go as their seconds field, a null
        // paymentMethod becomes an empty string, and "description" is a fixed text not taken from
        // the invoice.
        val params: MutableMap<String, Any?> = mutableMapOf(
            Invoice::id.name to invoice.id,
            Invoice::companyID.name to invoice.companyID,
            Invoice::customerID.name to invoice.customerID,
            Invoice::customerFirstName.name to invoice.customerFirstName,
            Invoice::customerLastName.name to invoice.customerLastName,
            Invoice::amount.name to invoice.amount,
            Invoice::reference.name to invoice.reference,
            Invoice::paid.name to invoice.paid,
            Invoice::currency.name to invoice.currency,
            Invoice::country.name to invoice.country,
            Invoice::dateCreated.name to invoice.dateCreated.seconds,
            Invoice::paymentMethod.name to (invoice.paymentMethod ?: ""),
            "description" to "Pet services"
        )

        // The payments key is left out when the list is empty. Otherwise the payments are sorted
        // oldest first by datePaid, and each one becomes a small map with datePaid in seconds.
        invoice.payments.takeIf { it.isNotEmpty() }?.let { it ->
            params[Invoice::payments.name] = it.sortedBy { it.datePaid }.map { payment ->
                mapOf(
                    InvoicePayment::id.name to payment.id,
                    InvoicePayment::amount.name to payment.amount,
                    InvoicePayment::datePaid.name to payment.datePaid.seconds,
                    InvoicePayment::paymentMethod.name to payment.paymentMethod,
                    InvoicePayment::state.name to payment.state,
                    InvoicePayment::otherService.name to payment.otherService,
                )
            }
        }

        // Each optional field below adds its key only when it is non-null, so the function sees an
        // absent key rather than a null value.
        invoice.datePaid?.let { params[Invoice::datePaid.name] = it.seconds }
        invoice.customerEmail?.let { params[Invoice::customerEmail.name] = it }
        invoice.stripeAccountID?.let { params[Invoice::stripeAccountID.name] = it }
        // The secondary customer's names are sent only as a pair; if either one is null, both are
        // left out.
        if (invoice.secondaryCustomerFirstName != null && invoice.secondaryCustomerLastName != null) {
            params[Invoice::secondaryCustomerFirstName.name] = invoice.secondaryCustomerFirstName!!
            params[Invoice::secondaryCustomerLastName.name] = invoice.secondaryCustomerLastName!!
        }
        invoice.secondaryCustomerEmail?.let { params[Invoice::secondaryCustomerEmail.name] = it }
        invoice.companyName?.let { params[Invoice::companyName.name] = it }
        invoice.companyLogo?.let { params[Invoice::companyLogo.name] = it }
        invoice.notes?.let { params[Invoice::notes.name] = it }
        invoice.amountPaid?.let { params[Invoice::amountPaid.name] = it }
        invoice.feePercentage?.let { params[Invoice::feePercentage.name] = it }
        invoice.feeAmount?.let { params[Invoice::feeAmount.name] = it }
        invoice.manual?.let { params[Invoice::manual.name] = it }
        invoice.paypalURL?.let { params[Invoice::paypalURL.name] = it }
        invoice.cashAppURL?.let { params[Invoice::cashAppURL.name] = it }
        invoice.otherService?.let { params[Invoice::otherService.name] = it }
        invoice.venmoURL?.let { params[Invoice::venmoURL.name] = it }
        invoice.zelleInformation?.let { params[Invoice::zelleInformation.name] = it }
        invoice.chequeTitle?.let { params[Invoice::chequeTitle.name] = it }
        // Each service is turned into a map by its own toMap before sending.
        invoice.services?.let { params[Invoice::services.name] = it.map { service -> service.toMap() } }
        invoice.travelAmount?.let { params[Invoice::travelAmount.name] = it }
        invoice.discountAmount?.let { params[Invoice::discountAmount.name] = it }
        invoice.tipAmount?.let { params[Invoice::tipAmount.name] = it }
        invoice.dueDate?.let { params[Invoice::dueDate.name] = it.seconds }

        // Covered dates go as a list of seconds values, in the invoice's order.
        invoice.coveredDates?.let {
            params[Invoice::coveredDates.name] = it.map { it.seconds }
        }

        // The function expects the whole invoice map nested under the single key "invoice".
        Firebase.functions.getHttpsCallable("sendInvoiceReminder")
            .call(mapOf("invoice" to params))
            .addOnSuccessListener {
                onSuccess()
            }
            .addOnFailureListener { onFailure(it) }
    }

    /**
     * Asks the "messageAll" function to send a message on behalf of the company. A null company
     * name is sent as "-", while a null logo is sent as null.
     */
    fun sendMessageToAllCustomers(
        message: String,
        companyId: String,
        companyInformation: CompanyInformation,
        onFailure: (Exception) -> Unit,
        onSuccess: () -> Unit
    ) {
        val parameters = mapOf(
            "message" to message,
            "companyID" to companyId,
            "companyName" to (companyInformation.name ?: "-"),
            "companyLogo" to companyInformation.logo
        )
        Firebase.functions.getHttpsCallable("messageAll")
            .call(parameters)
            .addOnSuccessListener {
                onSuccess()
            }
            .addOnFailureListener { onFailure(it) }
    }

    /**
     * Calls "getLatestActivity" and fills exactly one of the three callback slots, picked by the
     * response's "type" field; the other two are null.
     */
    fun getLatestActivity(
        customerId: String,
        onFailure: (Exception) -> Unit,
        onSuccess: (
            walkActivity: WalkiesActivity?,
            taxiActivity: WalkiesActivity?,
            boardingActivity: PetsActivity?
        ) -> Unit
    ) {
        Firebase.functions.getHttpsCallable("getLatestActivity")
            .call(mapOf("customerID" to customerId))
            .addOnSuccessListener {
                // A response whose data is not a map gives a null map here.
                val map = it.data as? Map<*, *>
                val type = map?.get("type") as? String

                // "walk" and "taxi" both map to WalkiesActivity but go to different callback
                // slots, so a caller can tell them apart.
                if (type == "walk") {
                    val walkActivity = map.toWalkiesActivity()
                    onSuccess(walkActivity, null, null)
                } else if (type == "taxi") {
                    val taxiActivity = map.toWalkiesActivity()
                    onSuccess(null, taxiActivity, null)
                } else {
                    // Every other type, and a missing type, is treated as boarding. onSuccess runs
                    // only when the map exists and toPetsActivity returns non-null.
                    map?.toPetsActivity()?.let { petsActivity ->
                        onSuccess(null, null, petsActivity)
                    }
                }
            }
            .addOnFailureListener {
                onFailure(it)
            }
    }

    /**
     * Asks the "connectOwner" function to link a user to a company's customer record. Unlike most
     * methods here, onSuccess comes before onFailure in the parameter list.
     */
    fun connectUser(
        companyId: String,
        customerId: String,
        userId: String,
        onSuccess: () -> Unit,
        onFailure: (Exception) -> Unit
    ) {
        val parameters = mapOf(
            "companyID" to companyId,
            "customerID" to customerId,
            "userID" to userId
        )
        Firebase.functions.getHttpsCallable("connectOwner")
            .call(parameters)
            .addOnSuccessListener { onSuccess() }
            .addOnFailureListener { onFailure(it) }
    }

    /**
     * Fetches the customer's walks from "getWalks". A null customerId is still sent, as a null
     * "customerID" value.
     */
    fun getWalks(
        customerId: String?,
        onSuccess: (List<WalkiesActivity>) -> Unit,
        onFailure: (Exception) -> Unit
    ) {
        val parameters = mapOf("customerID" to customerId)

        Firebase.functions.getHttpsCallable("getWalks")
            .call(parameters)
            .addOnSuccessListener {
                // Each item must carry a String id, a Long startTime in milliseconds, an Int
                // duration and a list of image strings. A distance given as Int is widened, for
                // example 3 becomes 3.0, and a missing or other-typed distance becomes 0.0.
                val walks = (it.data as? List<Map<*, *>>)?.map { map ->
                    WalkiesActivity(
                        id = map["id"] as String,
                        type = ActivityType.walk,
                        distance = when (val distance = map["distance"]) {
                            is Double -> distance
                            is Int -> distance.toDouble()
                            else -> 0.0
                        },
                        startTime = Timestamp(Date(map["startTime"] as Long)),
                        endTime = try {
                            // A missing endTime, or one that is not a Long, makes the cast throw,
                            // and the catch turns that into a null endTime.
                            Timestamp(Date(map["endTime"] as Long))
                        } catch (e: Exception) {
                            null
                        },
                        duration = map["duration"] as Int,
                        walkImages = map["walkImages"] as List<String>
                    )
                }
                // Data that is not a list gives an empty list rather than a failure.
                onSuccess(walks ?: emptyList())
            }
            .addOnFailureListener { onFailure(it) }
    }

    /**
     * Parses items the same way as getWalks, but from "getTaxis", and tags each one
     * ActivityType.taxi.
     */
    fun getTaxis(
        customerId: String?,
        onSuccess: (List<WalkiesActivity>) -> Unit,
        onFailure: (Exception) -> Unit
    ) {
        val parameters = mapOf("customerID" to customerId)

        Firebase.functions.getHttpsCallable("getTaxis")
            .call(parameters)
            .addOnSuccessListener {
                val taxis = (it.data as? List<Map<*, *>>)?.map { map ->
                    WalkiesActivity(
                        id = map["id"] as String,
                        type = ActivityType.taxi,
                        distance = when (val distance = map["distance"]) {
                            is Double -> distance
                            is Int -> distance.toDouble()
                            else -> 0.0
                        },
                        startTime = Timestamp(Date(map["startTime"] as Long)),
                        endTime = try {
                            Timestamp(Date(map["endTime"] as Long))
                        } catch (e: Exception) {
                            null
                        },
                        duration = map["duration"] as Int,
                        walkImages = map["walkImages"] as List<String>
                    )
                }
                onSuccess(taxis ?: emptyList())
            }
            .addOnFailureListener { onFailure(it) }
    }

    /**
     * Loads sittings from the "getBoardings" function. Unlike walks and taxis, each item's type
     * comes from the response string through ActivityType.valueOf, so the string must match an
     * enum constant name exactly.
     */
    fun getSittings(
        customerId: String?,
        onSuccess: (List<PetsActivity>) -> Unit,
        onFailure: (Exception) -> Unit
    ) {
        val parameters = mapOf("customerID" to customerId)

        Firebase.functions.getHttpsCallable("getBoardings")
            .call(parameters)
            .addOnSuccessListener {
                // Only the name of each pet is kept. "updates" is optional and falls back to an
                // empty list, and each update keeps only its picture, which may be null.
                val sittings = (it.data as? List<Map<*, *>>)?.map { map ->
                    PetsActivity(
                        id = map["id"] as String,
                        type = ActivityType.valueOf(map["type"] as String),
                        startTime = Timestamp(Date(map["startTime"] as Long)),
                        endTime = try {
                            Timestamp(Date(map["endTime"] as Long))
                        } catch (e: Exception) {
                            null
                        },
                        pets = (map["pets"] as List<Map<*, *>>).map { pet ->
                            Pet(pet["name"] as String)
                        },
                        updates = (map["updates"] as? List<Map<*, *>>)?.map { update ->
                            Update(picture = update["picture"] as? String)
                        } ?: emptyList()
                    )
                }
                onSuccess(sittings ?: emptyList())
            }
            .addOnFailureListener { onFailure(it) }
    }

    /**
     * Asks "invoiceCheckoutSession" for a payment page for the invoice. The URL is passed on as
     * null when the response data is not a String.
     */
    fun payInvoice(
        companyId: String,
        invoiceId: String,
        onSuccess: (checkoutURL: String?) -> Unit,
        onFailure: (Exception) -> Unit
    ) {
        val params = mapOf(
            "companyID" to companyId,
            "invoiceID" to invoiceId
        )

        Firebase.functions.getHttpsCallable("invoiceCheckoutSession")
            .call(params)
            .addOnSuccessListener {
                val checkoutURL = it.data as? String
                onSuccess(checkoutURL)
            }
            .addOnFailureListener { onFailure(it) }
    }

    /**
     * Works like payInvoice, but calls "depositCheckoutSession" to pay the deposit.
     */
    fun payInvoiceDeposit(
        companyId: String,
        invoiceId: String,
        onSuccess: (checkoutURL: String?) -> Unit,
        onFailure: (Exception) -> Unit
    ) {
        val params = mapOf(
            "companyID" to companyId,
            "invoiceID" to invoiceId
        )

        Firebase.functions.getHttpsCallable("depositCheckoutSession")
            .call(params)
            .addOnSuccessListener {
                val checkoutURL = it.data as? String
                onSuccess(checkoutURL)
            }
            .addOnFailureListener { onFailure(it) }
    }
}
