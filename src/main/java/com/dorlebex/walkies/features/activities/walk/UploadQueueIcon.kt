/*
 * Stores a composable lambda that draws the upload drawable, tinted with the theme's primary
 * color.
 */
package com.dorlebex.walkies.features.activities.walk

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.dorlebex.ui.R
import com.dorlebex.ui.theme.WalkiesTheme

internal val uploadQueueIcon: @Composable () -> Unit = {
	Icon(
		painter = painterResource(R.drawable.ic_upload),
		contentDescription = null,
		tint = WalkiesTheme.colors.primary,
	)
}
