@file:JvmName("StorageRepoKt")

package com.dorlebex.network.repo

import com.google.firebase.Timestamp
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.ktx.Firebase
import com.dorlebex.model.ActivityType
import com.dorlebex.model.activity.PetsActivity
import com.dorlebex.model.activity.Update
import com.dorlebex.model.activity.WalkiesActivity
import com.dorlebex.model.firestore.Appointment
import com.dorlebex.model.firestore.Invoice
import com.dorlebex.model.firestore.InvoicePayment
import com.dorlebex.model.firestore.Pet
import com.dorlebex.model.firestore.Service
import java.util.Date
import kotlinx.coroutines.tasks.await
import org.joda.time.DateTime

/**
 * Reads the document once; null when the read does not succeed (the error goes to Crashlytics).
 */
suspend fun DocumentReference.safeGetAwait(): DocumentSnapshot? = try {
    get().await()
} catch (e: Exception) {
    Firebase.crashlytics.recordException(e)
    null
}

/**
 * Runs the query once; null when the read does not succeed (the error goes to Crashlytics).
 */
suspend fun Query.safeGetAwait(): QuerySnapshot? = try {
    get().await()
} catch (e: Exception) {
    Firebase.crashlytics.recordException(e)
    null
}

// Days and months are those of the device's time zone.
fun Timestamp.startOfTheDay(): Timestamp = Timestamp(DateTime(toDate()).withTimeAtStartOfDay().toDate())

fun Timestamp.endOfTheDay(): Timestamp =
    Timestamp(DateTime(toDate()).withTimeAtStartOfDay().plusDays(1).minusMillis(1).toDate())

fun Timestamp.startOfMonth(): Timestamp =
    Timestamp(DateTime(toDate()).withDayOfMonth(1).withTimeAtStartOfDay().toDate())

fun Timestamp.endOfMonth(): Timestamp =
    Timestamp(DateTime(toDate()).withDayOfMonth(1).withTimeAtStartOfDay().plusMonths(1).minusMillis(1).toDate())

fun Timestamp.addOneMonth(): Timestamp = Timestamp(DateTime(toDate()).plusMonths(1).toDate())

fun Timestamp.subtractOneMonth(): Timestamp = Timestamp(DateTime(toDate()).minusMonths(1).toDate())

fun Timestamp.addOneMinute(): Timestamp = Timestamp(DateTime(toDate()).plusMinutes(1).toDate())

/**
 * With month every appointment is kept; otherwise only those whose days (start of the start day to
 * end of the end day) contain from.
 */
fun List<Appointment>.mapAppointments(month: Boolean, from: Timestamp): List<Appointment> = filter {
    month || (from >= it.startDate.startOfTheDay() && from <= it.endDate.endOfTheDay())
}

fun List<InvoicePayment>.total(): Double = sumOf { it.amount }

/**
 * What is still owed, in pence: the invoice amount less every payment.
 */
fun Invoice.amountDue(): Int = (amount - payments.total()).toInt()

/**
 * The service as plain values, for a callable function.
 */
fun Service.toMap(): Map<String, Any?> = mapOf(
    Service::id.name to id,
    Service::type.name to type,
    Service::title.name to title,
    Service::description.name to description,
    Service::amount.name to amount,
    Service::currency.name to currency,
    Service::country.name to country,
    Service::duration.name to duration,
    Service::quantity.name to quantity,
    Service::cadence.name to cadence,
)

/**
 * A walk or taxi sent back by a callable function (startTime in milliseconds); null without an id.
 */
fun Map<*, *>?.toWalkiesActivity(): WalkiesActivity? {
    val id = this?.get("id") as? String ?: return null
    return WalkiesActivity(
        id = id,
        type = ActivityType.values().firstOrNull { it.name == this["type"] },
        distance = (this["distance"] as? Number)?.toDouble() ?: 0.0,
        startTime = (this["startTime"] as? Number)?.let { Timestamp(Date(it.toLong())) } ?: Timestamp.now(),
        duration = (this["duration"] as? Number)?.toInt() ?: 0,
        walkImages = (this["walkImages"] as? List<*>).orEmpty().filterIsInstance<String>(),
    )
}

/**
 * A sitting sent back by a callable function (startTime in milliseconds); null without an id.
 */
fun Map<*, *>.toPetsActivity(): PetsActivity? {
    val id = this["id"] as? String ?: return null
    return PetsActivity(
        id = id,
        type = ActivityType.values().firstOrNull { it.name == this["type"] },
        startTime = (this["startTime"] as? Number)?.let { Timestamp(Date(it.toLong())) } ?: Timestamp.now(),
        pets = (this["pets"] as? List<*>).orEmpty().filterIsInstance<Map<*, *>>()
            .map { Pet(name = it["name"] as? String ?: "") },
        updates = (this["updates"] as? List<*>).orEmpty().filterIsInstance<Map<*, *>>()
            .map { Update(picture = it["picture"] as? String) },
    )
}
