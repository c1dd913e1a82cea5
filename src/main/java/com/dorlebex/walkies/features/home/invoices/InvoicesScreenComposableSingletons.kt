/*
 * Holds composable lambdas created once and shared: one draws the invoices illustration, the other
 * emits SpaceH as a lazy list item.
 */
package com.dorlebex.walkies.features.home.invoices

import androidx.compose.foundation.Image
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.dorlebex.ui.R
import com.dorlebex.ui.space.SpaceH

object InvoicesScreenComposableSingletons {

    /**
     * Built once as a field, so every recomposition reuses the same instance.
     */
    internal val lambda1: @Composable () -> Unit = {
        Image(
            painter = painterResource(R.drawable.illo_invoices_light),
            contentDescription = "pets"
        )
    }

    internal val lambda2: @Composable LazyItemScope.() -> Unit = {
        SpaceH()
    }
}
