/*
 * Presents a flow of query snapshots as a flow of Message lists. Each collect call collects the
 * wrapped flow through a MessagesSnapshotCollector, which does the conversion.
 */
package com.dorlebex.network.repo

import com.google.firebase.firestore.QuerySnapshot
import com.dorlebex.model.firestore.Message
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MessagesSnapshotFlow(private val flow : Flow<QuerySnapshot>) : Flow<List<Message>>{
    override suspend fun collect(collector: FlowCollector<List<Message>>) {
        flow.collect(MessagesSnapshotCollector<QuerySnapshot>(collector))
    }
}
