/*
 * Decodes each received snapshot into an Invoice and hands it to the wrapped collector; a missing
 * document yields null, and a non-snapshot value fails the cast.
 */
package com.dorlebex.network.repo

import com.google.firebase.firestore.DocumentSnapshot
import com.dorlebex.model.firestore.Invoice
import kotlinx.coroutines.flow.FlowCollector

class InvoiceFlowCollector<T>(private val collector: FlowCollector<Invoice?>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        collector.emit((value as DocumentSnapshot).toObject(Invoice::class.java))
    }

}
