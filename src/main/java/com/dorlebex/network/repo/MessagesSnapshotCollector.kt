/*
 * Turns each Firestore query snapshot it receives into a list of Message objects and emits that
 * list downstream.
 */
package com.dorlebex.network.repo

import com.google.firebase.firestore.QuerySnapshot
import com.dorlebex.model.firestore.Message
import kotlinx.coroutines.flow.FlowCollector

class MessagesSnapshotCollector<T>(
    private val collector: FlowCollector<List<Message>>
) : FlowCollector<Any>{
    override suspend fun emit(value: Any) {
        // An empty query result gives an empty list.
        val res = (value as QuerySnapshot).toObjects(Message::class.java)
        collector.emit(res)
    }
}
