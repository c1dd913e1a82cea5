/*
 * Presents a flow of Firestore query snapshots as a flow of conversation lists by routing the
 * source through a ConversationsCollector.
 */
package com.dorlebex.network.repo

import com.google.firebase.firestore.QuerySnapshot
import com.dorlebex.model.firestore.Conversation

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ConversationsFlow(
    private val source: Flow<QuerySnapshot>
) : Flow<List<Conversation>> {

    /**
     * Every call collects the source anew and suspends until that collection returns or throws.
     */
    override suspend fun collect(collector: FlowCollector<List<Conversation>>) =
        source.collect(ConversationsCollector(collector))
}
