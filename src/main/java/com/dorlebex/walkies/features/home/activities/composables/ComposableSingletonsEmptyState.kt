/*
 * Defines two image lambdas as top-level values, each created once and drawing an illustration
 * from the shared UI module's resources.
 */
package com.dorlebex.walkies.features.home.activities.composables

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource

@Suppress("ktlint:standard:function-naming")
internal val trackingLightLambda =
  @Composable
  @Suppress("ktlint:standard:function-naming")
  {
    // Both images give the same content description, so screen readers announce them identically.
    Image(
      painter = painterResource(id = com.dorlebex.ui.R.drawable.illo_tracking_light),
      contentDescription = "pets",
    )
  }

internal val pickUpLambda =
  @Composable
  @Suppress("ktlint:standard:function-naming")
  {
    Image(
      painter = painterResource(id = com.dorlebex.ui.R.drawable.illo_pick_up),
      contentDescription = "pets",
    )
  }
