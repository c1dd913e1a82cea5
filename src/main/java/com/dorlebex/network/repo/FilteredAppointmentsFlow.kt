/*
 * Wraps an untyped upstream flow so that each collection passes values through a
 * FilteredAppointmentsCollector built with this flow's month flag and "from" timestamp, yielding
 * filtered appointment lists.
 */
package com.dorlebex.network.repo

import com.google.firebase.Timestamp
import com.dorlebex.model.firestore.Appointment
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FilteredAppointmentsFlow(
    private val upstream: Flow<Any>,
    private val month: Boolean,
    private val from: Timestamp
) : Flow<List<Appointment>> {
    @InternalCoroutinesApi
    override suspend fun collect(collector: FlowCollector<List<Appointment>>) {
        upstream.collect(FilteredAppointmentsCollector(collector, month, from))
    }
}
