/*
 * Turns each Firestore query snapshot into a list of messages and passes that list to the wrapped
 * downstream collector.
 */
package com.dorlebex.network.repo

import com.google.firebase.firestore.QuerySnapshot
import com.dorlebex.model.firestore.Message

import kotlinx.coroutines.flow.FlowCollector

class MessagesCollector(
    private val downstream: FlowCollector<List<Message>>
) : FlowCollector<QuerySnapshot> {

    /**
     * Emits exactly one list per snapshot; a snapshot with no documents produces an empty list.
     */
    override suspend fun emit(value: QuerySnapshot) =
        downstream.emit(value.toObjects(Message::class.java))
}
