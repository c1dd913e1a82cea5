/*
 * Shows a team member's picture, loaded asynchronously from teamMember.picture, in a fixed 60 by
 * 60 dp square with 16 dp rounded corners.
 */
package com.dorlebex.ui.image

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.dorlebex.model.firestore.TeamMember

@Composable
fun TeamMemberImage(teamMember: TeamMember) {
    // Crop scaling fills the whole square. With no placeholder set, the square stays empty until
    // the picture loads.
    AsyncImage(
        model = teamMember.picture,
        contentDescription = null,
        modifier = Modifier
            .height(60.dp)
            .width(60.dp)
            .clip(RoundedCornerShape(16.dp)),
        contentScale = ContentScale.Crop,
    )
}
