/*
 * Adapts an untyped upstream flow into a flow of announcement lists by collecting it through an
 * AnnouncementsSnapshotCollector, which converts each value before forwarding it.
 */
package com.dorlebex.network.repo

import com.dorlebex.model.firestore.Announcement
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class AnnouncementSnapshotFlow(private val upstream: Flow<Any>) : Flow<List<Announcement>> {
    @InternalCoroutinesApi
    override suspend fun collect(collector: FlowCollector<List<Announcement>>) {
        upstream.collect(AnnouncementsSnapshotCollector(collector))
    }

}
