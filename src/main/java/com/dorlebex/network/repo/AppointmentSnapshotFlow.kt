/*
 * Adapts an untyped upstream flow into a flow of appointment lists by collecting it through an
 * AppointmentsSnapshotCollector, which converts each value before forwarding it.
 */
package com.dorlebex.network.repo

import com.dorlebex.model.firestore.Appointment
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class AppointmentSnapshotFlow(private val upstream: Flow<Any>) : Flow<List<Appointment>> {
    @InternalCoroutinesApi
    override suspend fun collect(collector: FlowCollector<List<Appointment>>) {
        upstream.collect(AppointmentsSnapshotCollector(collector))
    }

}
