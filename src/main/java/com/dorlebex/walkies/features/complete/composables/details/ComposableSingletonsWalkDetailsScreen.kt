package com.dorlebex.walkies.features.complete.composables.details

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.res.painterResource
import com.dorlebex.ui.R

internal object ComposableSingletonsWalkDetailsScreenKt {
  /**
   * The drawable is resolved through painterResource inside the composable, so it follows the
   * current configuration. A null description leaves the icon decorative.
   */
  internal val uploadIcon: @Composable () -> Unit = composableLambdaInstance(-977551671, false) @Composable {
    Icon(
        painter = painterResource(R.drawable.ic_upload),
        contentDescription = null
    )
  } as @Composable () -> Unit

}
