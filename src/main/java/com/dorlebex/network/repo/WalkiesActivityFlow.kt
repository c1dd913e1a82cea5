/*
 * Turns a stream of Firestore document snapshots into a stream of decoded WalkiesActivity values,
 * using one WalkiesActivityFlowCollector per snapshot to convert and pass each on.
 */
package com.dorlebex.network.repo

import com.google.firebase.firestore.DocumentSnapshot
import com.dorlebex.model.activity.WalkiesActivity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class WalkiesActivityFlow(private val source: Flow<DocumentSnapshot>) : Flow<WalkiesActivity?> {
    override suspend fun collect(collector: FlowCollector<WalkiesActivity?>) {
        source.collect {
            WalkiesActivityFlowCollector<DocumentSnapshot>(collector).emit(it)
        }
    }
}
