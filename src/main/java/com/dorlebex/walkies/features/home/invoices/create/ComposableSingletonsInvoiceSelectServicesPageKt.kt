/*
 * Keeps two reusable composable lambdas for the invoice service-selection page: a start-date icon
 * and a fullscreen loading overlay.
 */
package com.dorlebex.walkies.features.home.invoices.create

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.dorlebex.ui.R
import com.dorlebex.ui.loading.FullscreenLoading
import com.dorlebex.ui.theme.WalkiesTheme

object ComposableSingletonsInvoiceSelectServicesPageKt {
  internal var startDateIcon: @Composable () -> Unit = { ->
    Image(
      painter = painterResource(id = R.drawable.start_date),
      contentDescription = null
    )
  }

  /**
   * Receiver type matches AnimatedVisibility content, and alpha 0.5f keeps the page beneath half
   * visible while loading.
   */
  internal var loadingOverlay: @Composable AnimatedVisibilityScope.() -> Unit = {
      ->
    FullscreenLoading(
      background = WalkiesTheme.colors.backgroundLight.copy(alpha
          = 0.5f)
    )
  }
}
