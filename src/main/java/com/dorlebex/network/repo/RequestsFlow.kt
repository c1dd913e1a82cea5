/*
 * Presents a flow of Firestore query snapshots as a flow of appointment lists by routing the
 * source through a RequestsCollector.
 */
package com.dorlebex.network.repo

import com.google.firebase.firestore.QuerySnapshot
import com.dorlebex.model.firestore.Appointment

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class RequestsFlow(
    private val source: Flow<QuerySnapshot>
) : Flow<List<Appointment>> {

    /**
     * Every call collects the source anew and suspends until that collection returns or throws.
     */
    override suspend fun collect(collector: FlowCollector<List<Appointment>>) =
        source.collect(RequestsCollector(collector))
}
