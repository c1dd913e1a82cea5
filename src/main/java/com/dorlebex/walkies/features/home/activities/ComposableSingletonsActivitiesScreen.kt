/*
 * Holds reusable composable lambdas as top-level values, so each is created once and every caller
 * shares the same instance. Three take a LazyItemScope receiver so they can be passed directly as
 * lazy-list item content.
 */
package com.dorlebex.walkies.features.home.activities

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.dorlebex.ui.space.SpaceH
import com.dorlebex.walkies.features.home.activities.composables.EmptyActiveState
import com.dorlebex.walkies.features.home.activities.composables.EmptyPickupState

@Suppress("ktlint:standard:function-naming")
internal val uploadIconLambda =
  @Composable {
    // A null contentDescription marks the icon as decorative, so accessibility services skip it.
    Icon(
      painter = painterResource(id = com.dorlebex.ui.R.drawable.ic_upload),
      contentDescription = null,
    )
  }

@Suppress("ktlint:standard:function-naming")
internal val emptyActiveStateLambda: @Composable LazyItemScope.() -> Unit =
  { EmptyActiveState() }

@Suppress("ktlint:standard:function-naming")
internal val spaceLambda: @Composable LazyItemScope.() -> Unit =
  { SpaceH(height = 160.dp) }

@Suppress("ktlint:standard:function-naming")
internal val emptyPickupStateLambda: @Composable LazyItemScope.() -> Unit =
  { EmptyPickupState() }
