/*
 * Turns each Firestore query snapshot into a list of team members and passes that list to the
 * wrapped downstream collector.
 */
package com.dorlebex.network.repo

import com.google.firebase.firestore.QuerySnapshot
import com.dorlebex.model.firestore.TeamMember

import kotlinx.coroutines.flow.FlowCollector

class TeamMembersCollector(
    private val downstream: FlowCollector<List<TeamMember>>
) : FlowCollector<QuerySnapshot> {

    /**
     * Emits exactly one list per snapshot; a snapshot with no documents produces an empty list.
     */
    override suspend fun emit(value: QuerySnapshot) =
        downstream.emit(value.toObjects(TeamMember::class.java))
}
