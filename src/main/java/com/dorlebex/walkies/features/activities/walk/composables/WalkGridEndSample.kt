/*
 * Preview of a grid button with the check icon and the End label; unlike the close preview, it
 * passes false for the flag.
 */
package com.dorlebex.walkies.features.activities.walk.composables

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Check
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview

@Composable
@Preview
fun WalkGridEndSample() {
	WalkGridButton(Modifier, Icons.Rounded.Check, "End", false, { }, { })
}
