/*
 * Suspends until the referenced sheet has hidden, and needs a coroutine to run.
 */
package com.dorlebex.walkies.features.home.invoices.details

import androidx.compose.material3.SheetState

import kotlin.jvm.internal.Ref

suspend fun hideBottomSheet2(
    bottomSheetState: Ref.ObjectRef<SheetState>,

    ) {
    bottomSheetState.element.hide()
}
