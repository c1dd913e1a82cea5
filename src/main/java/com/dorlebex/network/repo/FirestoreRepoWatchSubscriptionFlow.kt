package com.dorlebex.network.repo

import com.google.firebase.firestore.DocumentSnapshot
import com.dorlebex.model.firestore.Company
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Produces a cold flow from a [DocumentSnapshot] stream and recasts it to an instance of [Company]. */
class FirestoreRepoWatchSubscriptionFlow(private val upstream: Flow<DocumentSnapshot>) : Flow<Company?> {
    /**
     * Each collect call subscribes to the upstream anew, wrapping the caller so each document
     * snapshot arrives as a nullable Company.
     */
    override suspend fun collect(collector: FlowCollector<Company?>) {
        upstream.collect(FirestoreRepoWatchSubscriptionCollector(collector))
    }
}
