/*
 * Shows the walk's preformatted time and distance in a rounded card. Time is the larger line, and
 * both lines use the primary colour over the selected-background colour.
 */
package com.dorlebex.walkies.features.activities.walk.composables

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dorlebex.ui.theme.WalkiesTheme

/**
 * Small card over the map with the walk's elapsed time above its distance, both already formatted.
 */
@Composable
fun WalkDistanceTimeCard(
    modifier: Modifier = Modifier,
    time: String,
    distance: String
) {
    // The 16 dp padding goes on the caller's modifier before the card draws, so it acts as a
    // margin around the card.
    Card(
        modifier = modifier.padding(16.dp),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(containerColor = WalkiesTheme.colors.backgroundSelected),
    ) {
        // Inner padding keeps the text off the rounded corners.
        Column(modifier = Modifier.padding(vertical = 10.dp, horizontal = 16.dp)) {
            Text(text = time, style = WalkiesTheme.typography.titleRegular.copy(color = WalkiesTheme.colors.primary))
            Text(text = distance, style = WalkiesTheme.typography.paragraphSmall.copy(color = WalkiesTheme.colors.primary))
        }
    }
}
