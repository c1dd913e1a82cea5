/*
 * Holds composable lambdas for the inbox messages page: the inbox illustration and a 16dp unread
 * dot in the theme's primary colour. Each is a val on an object, so one lambda instance is created
 * and reused instead of being rebuilt on every recomposition.
 */
package com.dorlebex.walkies.features.home.inbox.tabs

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Circle
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.dorlebex.ui.R
import com.dorlebex.ui.theme.WalkiesTheme

internal object ComposableSingletonsInboxMessagesPageKt {
  val inboxIllustration: @Composable () -> Unit = {
    Image(
        painter = painterResource(id = R.drawable.illo_inbox_light),
        contentDescription = "pets",
    )
  }

  val unreadDot: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Rounded.Circle,
        contentDescription = null,
        modifier = Modifier.size(size = 16.dp),
        tint = WalkiesTheme.colors.primary,
    )
  }
}
