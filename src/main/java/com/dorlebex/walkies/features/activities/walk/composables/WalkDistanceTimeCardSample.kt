/*
 * Preview showing the distance and time card with fixed sample values.
 */
package com.dorlebex.walkies.features.activities.walk.composables

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview

@Composable
@Preview
fun WalkDistanceTimeCardSample() {
	WalkDistanceTimeCard(Modifier, "00:00", "1 mi")
}
