/*
 * Presents a flow of document snapshots as a flow of nullable PetsActivity. Each collect call
 * passes every upstream snapshot through SittingSnapshotCollector, so there is one output value
 * per snapshot.
 */
package com.dorlebex.network.repo

import com.google.firebase.firestore.DocumentSnapshot
import com.dorlebex.model.activity.PetsActivity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SittingSnapshotFlow( private val flow : Flow<DocumentSnapshot>) : Flow<PetsActivity?>{
    override suspend fun collect(collector: FlowCollector<PetsActivity?>) {
        flow.collect(SittingSnapshotCollector<DocumentSnapshot>(collector))
    }
}
