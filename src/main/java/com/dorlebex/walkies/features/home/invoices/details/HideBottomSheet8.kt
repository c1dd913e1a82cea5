/*
 * Suspends until the sheet now held in the shared reference has been hidden.
 */
package com.dorlebex.walkies.features.home.invoices.details

import androidx.compose.material3.SheetState
import kotlin.jvm.internal.Ref

class HideBottomSheet8 (
    private val bottomSheetState: Ref.ObjectRef<SheetState>
) {
    suspend operator fun invoke() {
        bottomSheetState.element.hide()
    }
}
