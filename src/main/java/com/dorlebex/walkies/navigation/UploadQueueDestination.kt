/*
 * Supplies the Compose content for the upload queue route: it reads nothing from the back-stack
 * entry and shows UploadQueuePage.
 */
package com.dorlebex.walkies.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.dorlebex.walkies.features.upload.UploadQueuePage

internal object UploadQueueDestination {
  public val content:
      @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
      {
          UploadQueuePage()
      }
}
