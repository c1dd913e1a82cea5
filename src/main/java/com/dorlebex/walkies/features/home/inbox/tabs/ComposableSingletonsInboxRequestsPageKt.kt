/*
 * Holds reusable composable lambdas for the inbox requests page: the illustration, a default
 * spacer and a 160dp spacer.
 */
package com.dorlebex.walkies.features.home.inbox.tabs

import androidx.compose.foundation.Image
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.dorlebex.ui.R
import com.dorlebex.ui.space.SpaceH

internal object ComposableSingletonsInboxRequestsPageKt {
  val inboxIllustration: @Composable () -> Unit = {
    Image(
        painter = painterResource(id = R.drawable.illo_inbox_light),
        contentDescription = "pets",
    )
  }

  /**
   * The LazyItemScope receiver lets these spacers be passed directly as item content in a lazy
   * list.
   */
  val spacer: @Composable LazyItemScope.() -> Unit = {
    SpaceH()
  }

  val bottomSpacer: @Composable LazyItemScope.() -> Unit = {
    SpaceH(height = 160.dp)
  }
}
