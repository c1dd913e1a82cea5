package com.dorlebex.walkies.features.home.inbox

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

import com.dorlebex.ui.space.SpaceH

/**
 * Static objects for [NewMessagePage].
 */
internal object ComposableSingletonsNewMessagePageKt {
  /**
   * Small vertical spacer list item.
   */
  internal val lambda1: @Composable LazyItemScope.() -> Unit = {
    SpaceH(16.dp)
  }

  /**
   * Large vertical spacer list item.
   */
  internal val lambda2: @Composable LazyItemScope.() -> Unit = {
    SpaceH(160.dp)
  }
}
