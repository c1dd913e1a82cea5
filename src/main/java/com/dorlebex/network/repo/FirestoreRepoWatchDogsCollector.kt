package com.dorlebex.network.repo

import com.google.firebase.firestore.QuerySnapshot
import com.dorlebex.model.firestore.Pet
import kotlinx.coroutines.flow.FlowCollector

/** Collects the cold flow from a [QuerySnapshot] stream and recasts it to a list of [Pet]. */
class FirestoreRepoWatchDogsCollector<T>(private val downstream: FlowCollector<List<Pet>>) : FlowCollector<T> {
    /**
     * The unchecked cast throws ClassCastException for anything that is not a QuerySnapshot; each
     * snapshot is mapped in full to a list of Pet.
     */
    override suspend fun emit(value: T) {
        downstream.emit((value as QuerySnapshot).toObjects(Pet::class.java))
    }
}
