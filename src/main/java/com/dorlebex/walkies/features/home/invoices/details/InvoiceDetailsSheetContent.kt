/*
 * Builds a bottom-sheet menu with two payment options for one invoice. Each option launches the
 * sheet's hide animation in the caller's scope. When that job ends, the option clears the shared
 * visibility flag and navigates to the add-payment route for the invoice. Partial payment passes
 * false to the route and full payment passes true. If the repository's navController is null, the
 * safe call skips navigation.
 */
package com.dorlebex.walkies.features.home.invoices.details

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.dorlebex.ui.components.sheet.SheetOption
import com.dorlebex.ui.components.sheet.SheetOptionData
import com.dorlebex.ui.space.SafeNavBarSpace
import com.dorlebex.walkies.utils.AppRepository
import com.dorlebex.walkies.utils.nav.WalkiesNav
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun InvoiceDetailsSheetContent(
    scope: CoroutineScope,
    bottomSheetState: SheetState,
    appRepository: AppRepository,
    invoiceId: String,
    showBottomSheet: MutableState<Boolean>
) {
    Column {
        SheetOption(
            SheetOptionData(
                null,
                "Partial Payment",
                onClick = {
                    scope.launch {
                        bottomSheetState.hide()
                    }.invokeOnCompletion {
                        // This runs when the hide job ends, even if it was cancelled, so the sheet
                        // leaves composition only after its animation stops.
                        showBottomSheet.value = false
                        appRepository.navController?.navigate(
                            WalkiesNav.RouteCreator.invoiceAddPayment(
                                invoiceId,
                                false
                            )
                        )
                    }
                }
            )
        )

        SheetOption(
            SheetOptionData(
                null,
                "Full Payment",
                onClick = {
                    scope.launch {
                        bottomSheetState.hide()
                    }.invokeOnCompletion {
                        // The steps run in the same order as the partial option; only the true
                        // flag passed to the route differs.
                        showBottomSheet.value = false
                        appRepository.navController?.navigate(
                            WalkiesNav.RouteCreator.invoiceAddPayment(
                                invoiceId,
                                true
                            )
                        )
                    }
                }
            )
        )
        SafeNavBarSpace()
    }

}
