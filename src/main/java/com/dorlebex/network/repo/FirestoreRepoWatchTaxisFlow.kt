package com.dorlebex.network.repo

import com.google.firebase.firestore.QuerySnapshot
import com.dorlebex.model.activity.WalkiesActivity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Produces a cold flow from a [QuerySnapshot] stream and recasts it to a list of [WalkiesActivity]. */
class FirestoreRepoWatchTaxisFlow(private val upstream: Flow<QuerySnapshot>) : Flow<List<WalkiesActivity>> {
    /**
     * Each collect call subscribes to the upstream anew, wrapping the caller so every snapshot
     * reaches it as a list of WalkiesActivity.
     */
    override suspend fun collect(collector: FlowCollector<List<WalkiesActivity>>) {
        upstream.collect(FirestoreRepoWatchTaxisCollector(collector))
    }
}
