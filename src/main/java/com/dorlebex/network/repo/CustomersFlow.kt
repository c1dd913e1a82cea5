/*
 * Presents a flow of Firestore query snapshots as a flow of customer lists by routing the source
 * through a CustomersCollector.
 */
package com.dorlebex.network.repo

import com.google.firebase.firestore.QuerySnapshot
import com.dorlebex.model.firestore.Customer

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class CustomersFlow(
    private val source: Flow<QuerySnapshot>
) : Flow<List<Customer>> {

    /**
     * Every call collects the source anew and suspends until that collection returns or throws.
     */
    override suspend fun collect(collector: FlowCollector<List<Customer>>) =
        source.collect(CustomersCollector(collector))

}
