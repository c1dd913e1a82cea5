/*
 * Serves as a DisposableEffect cleanup result, so leaving the composition stops the view model's
 * timer.
 */
package com.dorlebex.walkies.features.activities.dropin

import androidx.compose.runtime.DisposableEffectResult
import com.dorlebex.walkies.features.activities.dropin.vm.DropInViewModel

class StopTimerOnDispose(
    private val viewModel: DropInViewModel
) : DisposableEffectResult {
    override fun dispose() {
        viewModel.stopTimer()
    }

}
