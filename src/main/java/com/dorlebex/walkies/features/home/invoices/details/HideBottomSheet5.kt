/*
 * Suspends while hiding whichever sheet the shared reference holds at call time; needs a
 * coroutine.
 */
package com.dorlebex.walkies.features.home.invoices.details

import androidx.compose.material3.SheetState
import kotlin.jvm.internal.Ref

class HideBottomSheet5(
    private val bottomSheetState: Ref.ObjectRef<SheetState>
) {
    suspend operator fun invoke() {
        bottomSheetState.element.hide()
    }
}
