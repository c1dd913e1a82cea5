/*
 * Covers all available space with the given background color and centers an indeterminate circular
 * progress indicator, colored with the theme's primary color unless told otherwise.
 */
package com.dorlebex.ui.loading

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.dorlebex.ui.theme.WalkiesTheme

@Composable
fun FullscreenLoading(
    background: Color,
    indicatorColor: Color = WalkiesTheme.colors.primary
) {
    // Sizing comes before background so the color fills the whole area.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(background)
    ) {
        CircularProgressIndicator(
            modifier = Modifier.align(Alignment.Center),
            color = indicatorColor
        )
    }
}
