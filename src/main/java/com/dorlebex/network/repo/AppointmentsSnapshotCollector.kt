/*
 * Converts each upstream value, which must be a Firestore QuerySnapshot, into a list of
 * Appointment objects and emits it downstream.
 */
package com.dorlebex.network.repo

import com.google.firebase.firestore.QuerySnapshot
import com.dorlebex.model.firestore.Appointment
import kotlinx.coroutines.flow.FlowCollector

class AppointmentsSnapshotCollector(private val collector: FlowCollector<List<Appointment>>) :
    FlowCollector<Any> {

    override suspend fun emit(value: Any) {
        // Any other value type throws ClassCastException.
        value as QuerySnapshot
        val list = value.toObjects(Appointment::class.java)
        collector.emit(list)
    }

}
