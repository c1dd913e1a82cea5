package com.dorlebex.network.repo

import com.google.firebase.firestore.DocumentSnapshot
import com.dorlebex.model.firestore.Company
import kotlinx.coroutines.flow.FlowCollector

/** Collects the cold flow from a [DocumentSnapshot] stream and recasts it to an instance of [Company]. */
class FirestoreRepoWatchSubscriptionCollector<T>(private val downstream: FlowCollector<Company?>) :
    FlowCollector<T> {
    /**
     * The unchecked cast throws for any non-DocumentSnapshot; toObject gives null when the
     * document does not exist, and that null is emitted.
     */
    override suspend fun emit(value: T) {
        downstream.emit((value as DocumentSnapshot).toObject(Company::class.java))
    }
}
