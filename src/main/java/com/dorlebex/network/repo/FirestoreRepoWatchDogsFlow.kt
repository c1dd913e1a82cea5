package com.dorlebex.network.repo

import com.google.firebase.firestore.QuerySnapshot
import com.dorlebex.model.firestore.Pet
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Produces a cold flow from a [QuerySnapshot] stream and recasts it to a list of [Pet]. */
class FirestoreRepoWatchDogsFlow(private val upstream: Flow<QuerySnapshot>) : Flow<List<Pet>> {
    /**
     * Each collect call subscribes to the upstream anew, so every collector gets its own snapshot
     * stream and its own mapped lists.
     */
    override suspend fun collect(collector: FlowCollector<List<Pet>>) {
        upstream.collect(FirestoreRepoWatchDogsCollector(collector))
    }
}
