/*
 * Suspends until the given modal sheet state finishes hiding, which closes the sitting details
 * sheet.
 */
package com.dorlebex.walkies.features.complete.composables.details

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState

@OptIn(ExperimentalMaterial3Api::class)
internal suspend fun hideSittingDetailsSheet(modalSheetState: SheetState) {
    modalSheetState.hide()
}
