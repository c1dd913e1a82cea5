/*
 * Holds one reusable composable lambda that renders PushOptInScreen, called with no arguments.
 */
package com.dorlebex.walkies.features.push

import androidx.compose.runtime.Composable

internal val pushOptInScreenDefault: @Composable () -> Unit =@Composable {
    PushOptInScreen()
}
