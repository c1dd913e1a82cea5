/*
 * Suspends until the given Material 3 sheet state has finished hiding its bottom sheet.
 */
package com.dorlebex.walkies.features.home.clients

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState

@OptIn(ExperimentalMaterial3Api::class)
suspend fun hideBottomSheet(sheetState: SheetState) {
    sheetState.hide()
}
