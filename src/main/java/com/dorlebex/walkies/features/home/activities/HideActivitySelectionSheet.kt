/*
 * Suspends until the given sheet state has finished hiding the sheet.
 */
package com.dorlebex.walkies.features.home.activities

import androidx.compose.material3.SheetState

internal suspend fun hideActivitySelectionSheet(state: SheetState) {
    state.hide()
}
