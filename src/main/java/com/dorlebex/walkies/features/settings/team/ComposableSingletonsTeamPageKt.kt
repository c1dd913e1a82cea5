/*
 * Holds two composable lazy-list item lambdas, a full-screen loading view on white and a
 * full-screen error view, each returned by its own getter.
 */
package com.dorlebex.walkies.features.settings.team

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.dorlebex.ui.error.FullscreenError
import com.dorlebex.ui.loading.FullscreenLoading

@Suppress("ktlint:standard:function-naming")
object ComposableSingletonsTeamPageKt {
    @Suppress("PrivatePropertyName")
    private var `lambda-1`: @Composable (LazyItemScope.() -> Unit) = {
        FullscreenLoading(Color.White)
    }

    @Suppress("PrivatePropertyName")
    private var `lambda-2`: @Composable (LazyItemScope.() -> Unit) = {
        FullscreenError()
    }

    /**
     * Each call returns the instance held in the private var, so repeated calls share one lambda.
     */
    internal fun getLambda_1(): @Composable (LazyItemScope.() -> Unit) = `lambda-1`

    internal fun getLambda_2(): @Composable (LazyItemScope.() -> Unit) = `lambda-2`
}
