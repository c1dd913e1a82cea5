/*
 * Hides the bottom sheet of the given state, suspending until done.
 */
package com.dorlebex.walkies.features.activities.dropin

import androidx.compose.material3.SheetState

suspend fun hideSheetSecond(sheetState: SheetState) {
    sheetState.hide()
}
