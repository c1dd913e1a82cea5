/*
 * Presents a flow of Firestore query snapshots as a flow of team member lists by routing the
 * source through a TeamMembersCollector.
 */
package com.dorlebex.network.repo

import com.google.firebase.firestore.QuerySnapshot
import com.dorlebex.model.firestore.TeamMember

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class TeamMembersFlow(
    private val source: Flow<QuerySnapshot>
) : Flow<List<TeamMember>> {

    /**
     * Every call collects the source anew and suspends until that collection returns or throws.
     */
    override suspend fun collect(collector: FlowCollector<List<TeamMember>>) =
        source.collect(TeamMembersCollector(collector))
}
