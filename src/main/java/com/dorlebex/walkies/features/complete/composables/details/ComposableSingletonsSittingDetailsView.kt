/*
 * Stores one shared composable lambda that draws the UI module's upload drawable as an Icon, with
 * no content description, so accessibility services skip it.
 */
package com.dorlebex.walkies.features.complete.composables.details

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.dorlebex.ui.R

internal object ComposableSingletonsSittingDetailsViewKt {
  internal val uploadIcon: @Composable () -> Unit = {
    Icon(
        painter = painterResource(R.drawable.ic_upload),
        contentDescription = null
    )
  }

}
