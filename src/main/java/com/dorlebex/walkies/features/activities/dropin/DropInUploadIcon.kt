/*
 * Draws the shared upload drawable from the ui module as a Material icon in the default content
 * colour.
 */
package com.dorlebex.walkies.features.activities.dropin

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.dorlebex.ui.R

@Composable
fun DropInUploadIcon() {
  // A null description makes accessibility services skip this icon as decorative.
  Icon(painter = painterResource(id = R.drawable.ic_upload), contentDescription = null)
}
