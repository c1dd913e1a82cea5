package com.dorlebex.network.repo

import com.google.firebase.firestore.QuerySnapshot
import com.dorlebex.model.activity.WalkiesActivity
import kotlinx.coroutines.flow.FlowCollector

/** Collects the cold flow from a [QuerySnapshot] stream and recasts it to a list of [WalkiesActivity]. */
class FirestoreRepoWatchTaxisCollector<T>(private val downstream: FlowCollector<List<WalkiesActivity>>) :
    FlowCollector<T> {
    /**
     * The unchecked cast throws ClassCastException for any non-QuerySnapshot value; an empty
     * snapshot emits an empty list downstream.
     */
    override suspend fun emit(value: T) {
        downstream.emit((value as QuerySnapshot).toObjects(WalkiesActivity::class.java))
    }
}
