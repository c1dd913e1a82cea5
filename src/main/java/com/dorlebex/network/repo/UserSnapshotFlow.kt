/*
 * Presents a flow of document snapshots as a flow of nullable WalkiesUser. Each collect call
 * passes every upstream snapshot through UserSnapshotCollector, so there is one output value per
 * snapshot.
 */
package com.dorlebex.network.repo

import com.google.firebase.firestore.DocumentSnapshot
import com.dorlebex.model.firestore.WalkiesUser
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class UserSnapshotFlow( private val flow : Flow<DocumentSnapshot>  ): Flow<WalkiesUser?>{
    override suspend fun collect(collector: FlowCollector<WalkiesUser?>) {
        flow.collect(UserSnapshotCollector<DocumentSnapshot>(collector))
    }
}
