package com.dorlebex.network.repo

import com.google.firebase.Timestamp
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.dorlebex.model.activity.Update
import com.dorlebex.model.firestore.Appointment
import com.dorlebex.model.firestore.Service
import com.dorlebex.model.firestore.User
import com.dorlebex.model.firestore.Video
import kotlinx.coroutines.tasks.await
import org.joda.time.DateTime

class FirestoreRepo {

    private var user: User? = null

//region Media

    suspend fun addMediaToWalk(activityId: String, image: String?, video: Video?): Boolean {
        // Without a loaded user there is no company path, so the call reports failure instead of
        // writing.
        val currentUser = user ?: return false
        return try {
            FirebaseFirestore.getInstance()
                .document("companies/${currentUser.companyID}/walks/$activityId")
                .update(
                    if (image == null) "walkVideos" else "walkImages",
                    FieldValue.arrayUnion(
                        if (image == null) video
                        else image
                    )
                )
                .await().let { true }
        } catch (e: Exception) {
            false
        }
    }

    suspend fun addMediaToTaxi(activityId: String, image: String?, video: Video?): Boolean {
        val currentUser = user ?: return false
        return try {
            FirebaseFirestore.getInstance()
                .document("companies/${currentUser.companyID}/taxis/$activityId")
                .update(
                    if (image == null) "taxiVideos" else "taxiImages",
                    FieldValue.arrayUnion(
                        if (image == null) video
                        else image
                    )
                )
                .await().let { true }
        } catch (e: Exception) {
            false
        }
    }

    fun addMediaToBoarding(
        activityId: String,
        update: Update,
        onSuccess: () -> Unit,
        onFailure: () -> Unit
    ) {
        // With no user neither callback runs, so callers waiting on one get no signal.
        val currentUser = user ?: return
        FirebaseFirestore.getInstance()
            .document("companies/${currentUser.companyID}/boarding/$activityId")
            .update(
                "updates",
                FieldValue.arrayUnion(update)
            )
            .addOnSuccessListener { onSuccess() }
            .addOnFailureListener { onFailure() }
    }

//endregion

//region Charges
    suspend fun getCompletedServices(customerId: String, startDate: Timestamp, endDate: Timestamp): CompletedServices? {
        val companyId = user?.companyID ?: return null
        // Returns null when the query fails, not an empty result, so callers can tell a failed
        // load from no charges.
        val appointments = safeGetAwait(
            FirebaseFirestore.getInstance()
                .collection("companies/$companyId/events")
                .whereGreaterThanOrEqualTo("startDate", startOfTheDay(startDate))
                .whereLessThanOrEqualTo("startDate", endOfTheDay(endDate))
                .whereEqualTo("status", "confirmed")
        )?.toObjects(Appointment::class.java)
            ?.filter { it.customerIDs.contains(customerId) }
            ?: return null

        val dates: MutableList<DateTime> = mutableListOf()
        val services = appointments.map { appointment ->

            // One entry per calendar day the appointment covers
            val datesForAppointment: MutableList<DateTime> = mutableListOf()

            var startDate = DateTime(appointment.startDate.toDate()).withTimeAtStartOfDay()
            // The end is pushed to the start of the following day, so the loop includes the end
            // day itself; an appointment on one day yields 1 date, Monday to Wednesday yields 3.
            val endDate = DateTime(appointment.endDate.toDate()).plusDays(1).withTimeAtStartOfDay()

            while (startDate.isBefore(endDate)) {
                datesForAppointment.add(startDate)
                // Dates collect across all appointments, so overlapping appointments add the same
                // day more than once.
                dates.add(startDate)
                startDate = startDate.plusDays(1)
            }

            appointment
                .copy(
                    service = appointment.service?.copy(
                        quantity = if (appointment.service?.cadence != "perDay")
                            1 else datesForAppointment.size
                    )
                )
                .let { newAppointment ->
                    var additionalServices: List<Service>? = newAppointment.additionalServices
                    newAppointment.additionalServices?.forEach { service ->
                        if (service.cadence == "perDay") {
                            additionalServices =
                                additionalServices?.map {
                                    // Matches by id, so two perDay add-ons sharing an id both take
                                    // the quantity of the last one iterated, multiplied by the day
                                    // count; e.g. quantity 2 over 3 days gives 6.
                                    if (service.id == it.id && it.cadence == "perDay")
                                        it.copy(
                                            quantity =
                                                service.quantity * datesForAppointment.size
                                        )
                                    else
                                        it
                                }
                        }
                    }
                    newAppointment.copy(
                        additionalServices = additionalServices
                    )
                }
        }
        return CompletedServices(
            baseServices = services.mapNotNull { it.service } +
                    services.mapNotNull { it.additionalServices }.flatten(),
            travelCharges = services.map { it.travelAmount ?: 0.0 }.reduceOrNull { a, b -> a + b }
                ?: 0.0,
            discount = services.map { it.discountAmount ?: 0.0 }.reduceOrNull { a, b -> a + b }
                ?: 0.0,
            tip = services.map { it.tipAmount ?: 0.0 }.reduceOrNull { a, b -> a + b } ?: 0.0,
            dates = dates
        )
    }

//endregion
}
