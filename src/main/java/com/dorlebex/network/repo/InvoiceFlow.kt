/*
 * Turns a stream of Firestore document snapshots into a stream of decoded invoices, using one
 * InvoiceFlowCollector per snapshot to convert and pass each one on.
 */
package com.dorlebex.network.repo

import com.dorlebex.model.firestore.Invoice
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import com.google.firebase.firestore.DocumentSnapshot

class InvoiceFlow(private val source: Flow<DocumentSnapshot>) : Flow<Invoice?> {
    override suspend fun collect(collector: FlowCollector<Invoice?>) {
        source.collect {
            InvoiceFlowCollector<DocumentSnapshot>(collector).emit(it)
        }
    }

}
