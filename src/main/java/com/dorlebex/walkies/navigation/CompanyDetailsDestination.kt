/*
 * Supplies the Compose content for the company details route: it reads nothing from the back-stack
 * entry and just shows CompanyDetailsPage.
 */
package com.dorlebex.walkies.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.dorlebex.walkies.features.settings.details.CompanyDetailsPage

internal object CompanyDetailsDestination {
  public val content:
      @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
      {
          CompanyDetailsPage()
      }
}
