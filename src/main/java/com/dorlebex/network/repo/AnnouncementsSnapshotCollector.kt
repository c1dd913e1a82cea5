/*
 * Converts each upstream value, which must be a Firestore QuerySnapshot, into a list of
 * Announcement objects and emits that list downstream.
 */
package com.dorlebex.network.repo

import com.google.firebase.firestore.QuerySnapshot
import com.dorlebex.model.firestore.Announcement
import kotlinx.coroutines.flow.FlowCollector

class AnnouncementsSnapshotCollector(private val collector: FlowCollector<List<Announcement>>) :
    FlowCollector<Any> {

    override suspend fun emit(value: Any) {
        // Any other value type throws ClassCastException, which ends the collection.
        value as QuerySnapshot
        val list = value.toObjects(Announcement::class.java)
        collector.emit(list)
    }

}
