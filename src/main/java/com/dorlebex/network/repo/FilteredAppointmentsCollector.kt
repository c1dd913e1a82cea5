/*
 * Filters each upstream appointment list before forwarding it. In month mode every appointment
 * passes. Otherwise an appointment passes only if "from" lies between startOfTheDay of its
 * startDate and endOfTheDay of its endDate.
 */
package com.dorlebex.network.repo

import com.google.firebase.Timestamp
import com.dorlebex.model.firestore.Appointment
import kotlinx.coroutines.flow.FlowCollector

class FilteredAppointmentsCollector(
    private val collector: FlowCollector<List<Appointment>>,
    private val month: Boolean,
    private val from: Timestamp
) : FlowCollector<Any> {

    override suspend fun emit(value: Any) {
        // The cast is unchecked for the element type.
        value as List<Appointment>
        // Outside the month view, keep only appointments whose day range contains "from"
        val filtered = value.filter { appointment ->
            return@filter if (month) true
            else {
                // Both bounds are inclusive, so a "from" equal to either bound keeps the
                // appointment.
                if (from >= appointment.startDate.startOfTheDay() && from <= appointment.endDate.endOfTheDay()) {
                    true
                } else {
                    false
                }
            }
        }
        collector.emit(filtered)
    }


}
