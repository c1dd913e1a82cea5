package com.dorlebex.network.repo

import com.google.firebase.firestore.QuerySnapshot
import com.dorlebex.model.activity.PetsActivity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Produces a cold flow from a [QuerySnapshot] stream
 * and recasts it to a list of [PetsActivity].
 */
class FirestoreRepoWatchSittingsFlow(private val upstream: Flow<QuerySnapshot>) : Flow<List<PetsActivity>> {
    /**
     * Each collect call subscribes to the upstream anew, wrapping the caller so every snapshot
     * reaches it as a list of PetsActivity.
     */
    override suspend fun collect(collector: FlowCollector<List<PetsActivity>>) {
        upstream.collect(FirestoreRepoWatchSittingsCollector(collector))
    }
}
