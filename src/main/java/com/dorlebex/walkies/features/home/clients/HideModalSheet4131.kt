/*
 * Exposes the hiding of one modal sheet as a suspend function value that a coroutine can run.
 */
package com.dorlebex.walkies.features.home.clients

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import kotlinx.coroutines.CoroutineScope

@OptIn(ExperimentalMaterial3Api::class)
internal class HideModalSheet4131(
    private val modalSheetState: SheetState
) : suspend (CoroutineScope) -> Unit {
    /**
     * Suspends through the hide animation, so code after this call runs with the sheet already
     * hidden.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        modalSheetState.hide()
    }
}
