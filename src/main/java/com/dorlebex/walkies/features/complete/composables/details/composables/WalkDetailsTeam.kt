/*
 * Lists the team members of a walk as a column of info cards, each showing the member's photo,
 * name and role. It takes the activity directly as a parameter rather than reading it from a view
 * model. The column does not scroll, and a white background fills the available space.
 */
package com.dorlebex.walkies.features.complete.composables.details.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.dorlebex.model.activity.WalkiesActivity
import com.dorlebex.ui.components.cards.InfoCard
import com.dorlebex.ui.components.cards.InfoCardData
import com.dorlebex.ui.space.SpaceH

@Composable
fun WalkDetailsTeam(activity: WalkiesActivity) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // SpaceH adds a gap above the first card.
        SpaceH()
        // One InfoCard per team member in list order; a null picture is passed on as an empty
        // photo URL, and the tap handler does nothing.
        activity.teamMembers.forEach {
            InfoCard(
                data = InfoCardData(
                    photoUrl = it.picture ?: "",
                    title = it.name,
                    subtitle = it.role
                ),
                onClick = {}
            )
        }
    }
}
