package com.dorlebex.walkies.features.home.inbox

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource

import com.dorlebex.ui.R

/**
 * Static objects for [InboxScreen].
 */
internal object ComposableSingletonsInboxScreenKt {
  /**
   * Client message icon.
   */
  internal val lambda1: @Composable () -> Unit = {
    Image(
      painter = painterResource(R.drawable.message_client),
      contentDescription = null
    )
  }

  /**
   * All messages icon.
   */
  internal val lambda2: @Composable () -> Unit = {
    Image(
      painter = painterResource(R.drawable.message_all),
      contentDescription = null
    )
  }
}
