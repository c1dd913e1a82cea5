/*
 * Holds one reusable composable lambda that draws the rounded search icon, kept in a singleton
 * object so every caller shares the same instance.
 */
package com.dorlebex.ui.search

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Search
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

object ComposableSingletonsSearchCardKt {
    // Rounded search icon without a content description.
    internal val lambda1: @Composable () -> Unit = {
        Icon(Icons.Rounded.Search, contentDescription = null)
    }
}
