/*
 * Hides the modal bottom sheet, suspending until its hide animation finishes.
 */
package com.dorlebex.walkies.features.activities.dropin

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState

@OptIn(ExperimentalMaterial3Api::class)
private suspend fun dropInHideSheet(modalSheetState: SheetState) {
    modalSheetState.hide()
}
