/*
 * Reads the reference's current sheet on each call and suspends while it hides; coroutine-only.
 */
package com.dorlebex.walkies.features.home.invoices.details

import androidx.compose.material3.SheetState
import kotlin.jvm.internal.Ref

class HideBottomSheet7(
    private val bottomSheetState: Ref.ObjectRef<SheetState>
) {
    suspend operator fun invoke() {
        bottomSheetState.element.hide()
    }
}
