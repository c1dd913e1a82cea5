/*
 * Presents a flow of query snapshots as a flow of ActivityNotification lists. It routes every
 * upstream value through NotificationsSnapshotCollector, which converts the value before emitting
 * it.
 */
package com.dorlebex.network.repo

import com.google.firebase.firestore.QuerySnapshot
import com.dorlebex.model.firestore.ActivityNotification
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class NotificationsSnapshotFlow( private val  flow : Flow<QuerySnapshot>) : Flow<List<ActivityNotification>>{
    override suspend fun collect(collector: FlowCollector<List<ActivityNotification>>) {
        flow.collect(NotificationsSnapshotCollector<QuerySnapshot>(collector))
    }
}
