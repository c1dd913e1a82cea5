/*
 * Turns each Firestore query snapshot it receives into a list of ActivityNotification objects and
 * emits it downstream.
 */
package com.dorlebex.network.repo

import com.google.firebase.firestore.QuerySnapshot
import com.dorlebex.model.firestore.ActivityNotification
import kotlinx.coroutines.flow.FlowCollector

class NotificationsSnapshotCollector <T>(
    private val collector: FlowCollector<List<ActivityNotification>>
) : FlowCollector<Any>{
    override suspend fun emit(value: Any) {
        // Any value that is not a QuerySnapshot fails this cast.
        val res = (value as QuerySnapshot).toObjects(ActivityNotification::class.java)
        collector.emit(res)
    }
}
