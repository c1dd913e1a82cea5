/*
 * Holds one Firestore appointment record, where every field has a default, along with three
 * derived values. The helpers work out how many times a repeating appointment occurs, what one
 * occurrence costs and how many services it includes.
 */
package com.dorlebex.model.firestore

import com.google.firebase.Timestamp
import org.joda.time.DateTime
import org.joda.time.Days

data class Appointment(
    val id: String = "",
    val groupID: String = "",
    val companyID: String = "",
    val companyLogo: String? = null,
    val companyName: String? = null,
    val startDate: Timestamp = Timestamp.now(),
    val endDate: Timestamp = Timestamp.now(),
    val notes: String? = null,
    val pets: List<Pet> = emptyList(),
    val customerIDs: List<String> = emptyList(),
    val teamMembers: List<TeamMember> = emptyList(),
    val type: String = AppointmentType.walk.toString(),
    val service: Service? = null,
    val primaryService: Service? = null,
    val additionalServices: List<Service>? = null,
    val travelAmount: Double? = null,
    val discountAmount: Double? = null,
    val tipAmount: Double? = null,
    val notifyCustomers: Boolean = true,
    val status: String = "declined",
    val timezone: String = "",
    val occurrence: String? = null,
    val allDay: Boolean = false,
    val repeats: List<Int>? = null,
    val repeatEndDate: Timestamp? = null,
    val started: Boolean = false,

    val updateAll: Boolean = false,

    //Payment Method Info
    val paymentMethod: String? = null,
    val paypalURL: String? = null,
    val venmoURL: String? = null,
    val cashAppURL: String? = null,
    val otherService: String? = null,
    val zelleInformation: String? = null,
    val chequeTitle: String? = null,

    val createInvoice: Boolean? = null,

    val createInvoices: Boolean? = null,

    val address: CustomerAddress? = null,

    val accessInformation: String? = null,

    val window: AppointmentWindow? = null,

    val setOff: Boolean = false,

    val travelLogID: String? = null,

    val activityIDs: List<String>? = null,
)

/**
 * Occurrences from the start day to repeatEndDate on the weekdays in repeats (0 is Sunday); 1 when
 * the appointment does not repeat.
 */
fun Appointment.numberOfRepeatDays(): Int {
    val end = repeatEndDate ?: return 1
    if (repeats.isNullOrEmpty()) return 1
    var day = DateTime(startDate.toDate()).withTimeAtStartOfDay()
    var count = 0
    // The cursor starts at midnight but the end keeps its time of day, so the end date's own day
    // is counted.
    while (!day.isAfter(DateTime(end.toDate()))) {
        // Joda numbers Monday 1 through Sunday 7, and the modulo maps Sunday to 0, so 7 % 7 = 0.
        if (repeats.contains(day.dayOfWeek % 7)) count++
        day = day.plusDays(1)
    }
    // This returns at least 1 even when no day in the range falls on a listed weekday.
    return count.coerceAtLeast(1)
}

/**
 * One occurrence in pence: services (per day or per quantity) plus travel and tip, less discount.
 */
fun Appointment.perRepeatTotal(): Int {
    // The count is inclusive: starting Monday and ending Wednesday measures Monday midnight to
    // Thursday midnight, which gives 3.
    val days = Days.daysBetween(
        DateTime(startDate.toDate()).withTimeAtStartOfDay(),
        DateTime(endDate.toDate()).plusDays(1).withTimeAtStartOfDay()
    ).days
    val services = listOfNotNull(service) + additionalServices.orEmpty()
    // Per-day services scale by that day count, while every other cadence scales by quantity. Each
    // optional amount is truncated with toInt, so a travel amount of 2.9 adds 2.
    return services.sumOf { if (it.cadence == SERVICE_CADENCE_PER_DAY) it.amount * days else it.amount * it.quantity } +
        (travelAmount?.toInt() ?: 0) + (tipAmount?.toInt() ?: 0) - (discountAmount?.toInt() ?: 0)
}

/**
 * Only service and additionalServices are counted; primaryService is not counted.
 */
fun Appointment.totalServices(): Int = listOfNotNull(service).size + additionalServices.orEmpty().size
