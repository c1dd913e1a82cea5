/*
 * Produces the content for an animated-visibility block: a floating action button 16 dp above the
 * bottom, tinted with the theme's selected background and wrapping the caller's content, which
 * opens the upload queue route on click.
 */
package com.dorlebex.walkies.features.activities.walk

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.FloatingActionButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dorlebex.ui.theme.WalkiesTheme
import com.dorlebex.walkies.utils.AppRepository

/**
 * Floating button that opens the upload queue screen.
 */
internal fun uploadQueueFabContent(
    appRepository: AppRepository,
    content: @Composable () -> Unit
): @Composable AnimatedVisibilityScope.() -> Unit = {
    FloatingActionButton(
        onClick = remember(appRepository) {{
            // Does nothing while the repository has no nav controller.
            appRepository.navController?.navigate("upload_queue")
        }},
        modifier = Modifier.padding(bottom = 16.dp),
        containerColor = WalkiesTheme.colors.backgroundSelected,
        content = content
    )
}
