/*
 * Preview of a grid button with the close icon and the Close label, passing true for its flag and
 * empty lambdas for both callbacks.
 */
package com.dorlebex.walkies.features.activities.walk.composables

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview

@Composable
@Preview
fun WalkGridCloseSample() {
	WalkGridButton(Modifier, Icons.Rounded.Close, "Close", true, { }, { })
}
