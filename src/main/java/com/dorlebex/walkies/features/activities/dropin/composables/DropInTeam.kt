/*
 * Shows the team of a drop-in activity as a full-size white column. It starts with a vertical
 * spacer, then adds one InfoCard per member of activity.teamMembers, in list order, using each
 * member's picture, name and role. The cards do nothing when tapped.
 */
package com.dorlebex.walkies.features.activities.dropin.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

import com.dorlebex.model.activity.PetsActivity
import com.dorlebex.ui.components.cards.InfoCard
import com.dorlebex.ui.components.cards.InfoCardData
import com.dorlebex.ui.space.SpaceH

@Composable
fun DropInTeam(activity: PetsActivity) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        SpaceH()

        // An empty teamMembers list leaves only the spacer. A member with no picture gets an empty
        // photo URL instead of null.
        activity.teamMembers.forEach { teamMember ->
            InfoCard(
                data = InfoCardData(
                    photoUrl = teamMember.picture ?: "",
                    title = teamMember.name,
                    subtitle = teamMember.role,
                ),
                onClick = {}
            )
        }
    }
}
