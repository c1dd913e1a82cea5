/*
 * Holds two fixed composable lambdas that draw the Pro and Plus success pages with no arguments.
 */
package com.dorlebex.walkies.features.subscription

import androidx.compose.runtime.Composable

object ComposableSingletonsSubscriptionSuccessPageKt {
    internal val lambda1: @Composable () -> Unit = {
        ProSuccessPage()
    }

    internal val lambda2: @Composable () -> Unit = {
        PlusSuccessPage()
    }
}
