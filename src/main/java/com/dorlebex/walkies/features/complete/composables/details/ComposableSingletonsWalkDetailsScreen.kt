/*
 * Keeps one shared composable lambda, identical to the sitting details one, that draws the upload
 * drawable as an Icon with a null content description.
 */
package com.dorlebex.walkies.features.complete.composables.details

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.dorlebex.ui.R

internal object ComposableSingletonsWalkDetailsScreenKt {
  internal val uploadIcon: @Composable () -> Unit = {
    Icon(
        painter = painterResource(R.drawable.ic_upload),
        contentDescription = null
    )
  }

}
