/*
 * Presents a flow of Firestore query snapshots as a flow of message lists by routing the source
 * through a MessagesCollector.
 */
package com.dorlebex.network.repo

import com.google.firebase.firestore.QuerySnapshot
import com.dorlebex.model.firestore.Message

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MessagesFlow(
    private val source: Flow<QuerySnapshot>
) : Flow<List<Message>> {

    /**
     * Every call collects the source anew and suspends until that collection returns or throws.
     */
    override suspend fun collect(collector: FlowCollector<List<Message>>) =
        source.collect(com.dorlebex.network.repo.MessagesCollector(collector))
}
