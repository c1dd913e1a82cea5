/*
 * Holds four composable lambdas typed for a lazy list item scope. Each renders one SpaceH with
 * default arguments, and as object fields they are built once and shared by every caller.
 */
package com.dorlebex.walkies.features.complete.composables

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.dorlebex.ui.space.SpaceH

internal object ComposableSingletonsCompletePagerContentKt {
  /**
   * The item scope is ignored, so each lambda only adds spacing.
   */
  internal val activitiesTopSpacer: @Composable LazyItemScope.() -> Unit = {
    SpaceH()
  }

  internal val activitiesBottomSpacer: @Composable LazyItemScope.() -> Unit = {
    SpaceH()
  }

  /**
   * This has the same body as the two lambdas above; the pet pair differs only by name.
   */
  internal val petActivitiesTopSpacer: @Composable LazyItemScope.() -> Unit = {
    SpaceH()
  }

  internal val petActivitiesBottomSpacer: @Composable LazyItemScope.() -> Unit = {
    SpaceH()
  }

}
