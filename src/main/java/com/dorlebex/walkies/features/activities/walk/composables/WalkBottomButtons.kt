/*
 * Lays out three equally wide large buttons in one row, for notes, photos and video. Each button
 * passes its click to the callback the caller supplied for it. This code only arranges the buttons
 * and looks up their labels, so what each press does is left to the caller.
 */
package com.dorlebex.walkies.features.activities.walk.composables

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Notes
import androidx.compose.material.icons.rounded.PhotoCamera
import androidx.compose.material.icons.rounded.Videocam
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.dorlebex.ui.theme.WalkiesTheme
import com.dorlebex.walkies.R

@Composable
fun WalkBottomButtons(
	modifier: Modifier = Modifier,
	onNotesPressed: () -> Unit,
	onPhotosPressed: () -> Unit,
	onVideoPressed: () -> Unit
) {
	// The caller's modifier is applied first, then 12dp padding, so the row fills whatever width
	// remains inside that padding.
	Row(
		modifier = modifier
			.padding(12.dp)
			.fillMaxWidth(),
		horizontalArrangement = Arrangement.spacedBy(WalkiesTheme.dimens.small),
		verticalAlignment = Alignment.Top
	) {
		// Every button has weight 1, so the three share the row's width equally after the fixed
		// spacing between them.
		WalkGridButtonLarge(
			Modifier.weight(1f),
			Icons.Rounded.Notes,
			stringResource(R.string.notes),
			true,
			onClick = { onNotesPressed() }
		)
		WalkGridButtonLarge(
			Modifier.weight(1f),
			Icons.Rounded.PhotoCamera,
			stringResource(R.string.photos),
			true,
			onClick = { onPhotosPressed() }
		)
		WalkGridButtonLarge(
			Modifier.weight(1f),
			Icons.Rounded.Videocam,
			stringResource(R.string.video),
			true,
			onClick = { onVideoPressed() }
		)
	}
}
