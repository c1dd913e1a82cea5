/*
 * Builds the modal bottom sheet body: a login sheet whose dismiss callback hides the sheet,
 * followed by spacing for the navigation bar.
 */
package com.dorlebex.walkies

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.dorlebex.ui.space.SafeNavBarSpace
import com.dorlebex.walkies.composables.bottomsheets.LoginBottomSheet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@ExperimentalMaterial3Api
internal class ModalBottomSheetContent(
    private val coroutineScope: CoroutineScope,
    private val modalSheetState: SheetState
) {
    @Composable
    fun ColumnScope.ModalBottomSheet() {
        // Keyed on both constructor values, so every recomposition passes the same callback
        // instance; hide suspends, so it is launched in the scope rather than called directly.
        val onDismiss: () -> Unit = remember(coroutineScope, modalSheetState) {
            {
                coroutineScope.launch { modalSheetState.hide() }
            }
        }

        LoginBottomSheet(dismiss = onDismiss)

        SafeNavBarSpace()
    }
}
