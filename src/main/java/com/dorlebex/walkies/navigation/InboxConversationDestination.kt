/*
 * Supplies the Compose content for an inbox conversation, passing the customer id and name from
 * the back-stack entry's arguments to InboxConversationPage.
 */
package com.dorlebex.walkies.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.dorlebex.walkies.features.home.inbox.conversation.InboxConversationPage

internal object InboxConversationDestination {
  /**
   * If either argument is absent it becomes an empty string, so the page still opens but gets a
   * blank id or name.
   */
  public val content:
      @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
      { backStackEntry ->
          val customerId = backStackEntry.arguments
                  ?.getString("customerId") ?: ""
          val customerName = backStackEntry.arguments
                  ?.getString("customerName") ?: ""
          InboxConversationPage(customerId = customerId, customerName = customerName)
      }
}
