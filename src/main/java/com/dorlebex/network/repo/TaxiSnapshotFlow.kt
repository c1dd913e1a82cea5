/*
 * Presents a flow of document snapshots as a flow of nullable WalkiesActivity. Each collect call
 * passes every upstream snapshot through TaxiSnapshotCollector, so there is one output value per
 * snapshot.
 */
package com.dorlebex.network.repo

import com.google.firebase.firestore.DocumentSnapshot
import com.dorlebex.model.activity.WalkiesActivity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class TaxiSnapshotFlow( private val flow : Flow<DocumentSnapshot>) : Flow<WalkiesActivity?> {
    override suspend fun collect(collector: FlowCollector<WalkiesActivity?>) {
        flow.collect(TaxiSnapshotCollector<DocumentSnapshot>(collector))
    }
}
