/*
 * Hides the sheet the shared reference holds when invoked, and suspends until hide() returns.
 */
package com.dorlebex.walkies.features.home.invoices.details

import androidx.compose.material3.SheetState
import kotlin.jvm.internal.Ref

class HideBottomSheet6(
    private val bottomSheetState: Ref.ObjectRef<SheetState>
) {
    suspend operator fun invoke() {
        bottomSheetState.element.hide()
    }
}
