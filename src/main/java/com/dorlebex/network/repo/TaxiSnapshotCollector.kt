package com.dorlebex.network.repo

import com.google.firebase.firestore.DocumentSnapshot
import com.dorlebex.model.activity.WalkiesActivity
import kotlinx.coroutines.flow.FlowCollector

/**
 * Converts each DocumentSnapshot from the upstream flow into a WalkiesActivity, which may be null.
 */
class TaxiSnapshotCollector<T>(
    private val collector: FlowCollector<WalkiesActivity?>
) : FlowCollector<Any>{
    /**
     * A value that is not a DocumentSnapshot throws ClassCastException, ending the collection with
     * that exception.
     */
    override suspend fun emit(value: Any) {
        // A missing document maps to null and is passed on as such
        val doc = (value as DocumentSnapshot).toObject(WalkiesActivity::class.java)
        collector.emit(doc)
    }
}
