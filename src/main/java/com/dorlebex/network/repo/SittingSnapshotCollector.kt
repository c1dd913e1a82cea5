package com.dorlebex.network.repo

import com.google.firebase.firestore.DocumentSnapshot
import com.dorlebex.model.activity.PetsActivity
import kotlinx.coroutines.flow.FlowCollector

/**
 * Converts each DocumentSnapshot from the upstream flow into a PetsActivity, which may be null.
 */
class SittingSnapshotCollector<T>(
    private val collector: FlowCollector<PetsActivity?>
) : FlowCollector<Any>{
    /**
     * A value that is not a DocumentSnapshot throws ClassCastException, ending the collection with
     * that exception.
     */
    override suspend fun emit(value: Any) {
        // A missing document maps to null and is passed on as such
        val doc = (value as DocumentSnapshot).toObject(PetsActivity::class.java)
        collector.emit(doc)
    }
}
