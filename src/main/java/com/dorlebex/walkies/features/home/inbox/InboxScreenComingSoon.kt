/*
 * Shows a placeholder for the inbox: an illustration above a short caption, grouped in one column
 * and centered in a box that fills the available space. The image, an 8 dp gap and the text stay
 * together as a single block.
 */
package com.dorlebex.walkies.features.home.inbox

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.dorlebex.model.ui.AnimatableViewType
import com.dorlebex.ui.R
import com.dorlebex.ui.animation.AnimatableView
import com.dorlebex.ui.space.SpaceH
import com.dorlebex.ui.theme.WalkiesTheme

@Composable
fun InboxScreenComingSoon() {
  Box(modifier = Modifier.fillMaxSize()) {
    // Centering the column inside the full-size box centers the whole block both ways, while the
    // column's own Top arrangement only stacks its children.
    Column(
      modifier = Modifier.align(Alignment.Center),
      verticalArrangement = Arrangement.Top,
      horizontalAlignment = Alignment.CenterHorizontally
    ) {
      // The image is given 70 percent of the available width and passed to AnimatableView with the
      // FLOAT type.
      AnimatableView(
        animatableViewType = AnimatableViewType.FLOAT,
        modifier = Modifier.fillMaxWidth(0.7f),
        content = {
          Image(
            painter = painterResource(
              id = R.drawable.illo_inbox_light
            ),
            contentDescription = "pets"
          )
        }
      )
      SpaceH(8.dp)
      Text(
        text = "Inbox coming soon",
        style = WalkiesTheme.typography.paragraphSmall,
      )
    }
  }
}
