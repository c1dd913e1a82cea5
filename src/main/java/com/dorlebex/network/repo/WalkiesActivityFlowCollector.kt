/*
 * Decodes each received snapshot into a WalkiesActivity and hands it on; a missing document yields
 * null, and a non-snapshot value fails the cast.
 */
package com.dorlebex.network.repo

import com.google.firebase.firestore.DocumentSnapshot
import com.dorlebex.model.activity.WalkiesActivity
import kotlinx.coroutines.flow.FlowCollector

class WalkiesActivityFlowCollector<T>(private val collector: FlowCollector<WalkiesActivity?>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        collector.emit((value as DocumentSnapshot).toObject(WalkiesActivity::class.java))
    }
}
