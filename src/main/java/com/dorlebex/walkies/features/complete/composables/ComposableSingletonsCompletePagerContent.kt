package com.dorlebex.walkies.features.complete.composables

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import com.dorlebex.ui.space.SpaceH

/**
 * Holds lambdas that capture nothing, so each is built once and the same instance is reused by
 * every call site rather than being recreated on recomposition.
 */
internal object ComposableSingletonsCompletePagerContentKt {
  /**
   * Each lambda passes its own key to composableLambdaInstance, and the four keys here all differ.
   * The item scope is ignored, so the lambda only adds horizontal spacing.
   */
  internal val lambda_1: @Composable LazyItemScope.() -> Unit = composableLambdaInstance(834793591, false) @Composable { _: LazyItemScope ->
    SpaceH()
  } as @Composable LazyItemScope.() -> Unit

  internal val lambda_2: @Composable LazyItemScope.() -> Unit = composableLambdaInstance(-11419424, false) @Composable { _: LazyItemScope ->
    SpaceH()
  } as @Composable LazyItemScope.() -> Unit

  internal val lambda_3: @Composable LazyItemScope.() -> Unit = composableLambdaInstance(-286685530, false) @Composable { _: LazyItemScope ->
    SpaceH()
  } as @Composable LazyItemScope.() -> Unit

  internal val lambda_4: @Composable LazyItemScope.() -> Unit = composableLambdaInstance(-155454577, false) @Composable { _: LazyItemScope ->
    SpaceH()
  } as @Composable LazyItemScope.() -> Unit

}
