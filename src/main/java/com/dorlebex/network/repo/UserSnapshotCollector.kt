package com.dorlebex.network.repo

import com.google.firebase.firestore.DocumentSnapshot
import com.dorlebex.model.firestore.WalkiesUser
import kotlinx.coroutines.flow.FlowCollector

/**
 * Converts each DocumentSnapshot from the upstream flow into a WalkiesUser, which may be null.
 */
class UserSnapshotCollector<T>(
    private val collector: FlowCollector<WalkiesUser?>
) : FlowCollector<Any>{
    /**
     * A value that is not a DocumentSnapshot throws ClassCastException and ends the collection.
     */
    override suspend fun emit(value: Any) {
        // A missing document maps to null and is passed on as such
        val res = (value as DocumentSnapshot).toObject(WalkiesUser::class.java)
        collector.emit(res)
    }
}
