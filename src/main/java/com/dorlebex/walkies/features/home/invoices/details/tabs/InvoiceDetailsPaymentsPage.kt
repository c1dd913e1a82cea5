/*
 * Lists an invoice's payments and offers deletion of one payment through a modal bottom sheet.
 * Tapping a payment row stores that payment's id in showBottomSheet, which both opens the sheet
 * and records which payment was chosen. The sheet's delete option hands the id to deletePressed,
 * animates the sheet closed, and only then clears the id. The page never removes a payment from
 * the list itself; the list changes only when the caller supplies an updated invoice.
 */
package com.dorlebex.walkies.features.home.invoices.details.tabs

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material.icons.rounded.DeleteOutline
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dorlebex.core.date.formatShortDate
import com.dorlebex.core.number.formatPence
import com.dorlebex.model.firestore.Invoice
import com.dorlebex.ui.components.cards.FlatRoundedCard
import com.dorlebex.ui.components.iconcard.IconCard
import com.dorlebex.ui.components.sheet.SheetOption
import com.dorlebex.ui.components.sheet.SheetOptionData
import com.dorlebex.ui.space.SafeNavBarSpace
import com.dorlebex.ui.space.SpaceH
import com.dorlebex.ui.theme.WalkiesTheme
import kotlinx.coroutines.launch
import androidx.compose.material.icons.rounded.Info

/**
 * Shown as the whole card content when the invoice has no payments. Its small spacers match the
 * padding around the populated list.
 */
private val noPaymentsCard: @Composable () -> Unit = {

    SpaceH(WalkiesTheme.dimens.small)
    IconCard(
        vector = Icons.Rounded.Info,
        iconColor = WalkiesTheme.colors.textSecondary,
        title = "No Payments",
        subtitle = "Any payments for this invoice will appear here."
    )
    SpaceH(WalkiesTheme.dimens.small)

}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun InvoiceDetailsPaymentsPage(
    invoice: Invoice,
    deletePressed: (String) -> Unit,
) {
    // skipPartiallyExpanded makes the sheet open straight to full height.
    val bottomSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // Null means the sheet is closed, and a non-null value is the id of the tapped payment.
    var showBottomSheet: String? by remember { mutableStateOf(null) }
    val scope = rememberCoroutineScope()

    // The sheet is in composition only while an id is held, and dismissing it by swipe or scrim
    // clears the id.
    if (showBottomSheet != null) {
        ModalBottomSheet(
            onDismissRequest = { showBottomSheet = null },
            sheetState = bottomSheetState,
            containerColor = WalkiesTheme.colors.backgroundDefault,
            contentWindowInsets = { WindowInsets(0.dp) },
        ) {
            SheetOption(
                data =
                    SheetOptionData(
                        icon = Icons.Rounded.DeleteOutline,
                        title = "Delete Payment",
                        textTint = WalkiesTheme.colors.danger,
                        iconTint = WalkiesTheme.colors.danger,
                        onClick =
                            {
                                deletePressed(showBottomSheet!!)
                                scope
                                    .launch { bottomSheetState.hide() }
                                    .invokeOnCompletion {
                                        // The id is cleared only after the hide animation
                                        // finishes, so the sheet leaves composition after it has
                                        // slid away instead of vanishing mid-animation.
                                        showBottomSheet = null
                                    }
                            },
                    ),
            )
            // contentWindowInsets is set to zero above, so this spacer supplies the bottom room
            // for the navigation bar instead.
            SafeNavBarSpace()
        }
    }

    Column(
        modifier = Modifier.fillMaxSize().background(WalkiesTheme.colors.backgroundLight),
    ) {
        SpaceH()

        if (invoice.payments.isEmpty()) {
            FlatRoundedCard(
                modifier = Modifier.padding(horizontal = WalkiesTheme.dimens.large),
                content = noPaymentsCard,
            )
        } else {
            FlatRoundedCard(
                modifier = Modifier.padding(horizontal = WalkiesTheme.dimens.large),
            ) {
                SpaceH(WalkiesTheme.dimens.small)
                // Every amount is formatted with the invoice's currency, not a per-payment one,
                // after toInt() truncation. The subtitle prints the paymentMethod value as it is
                // stored, not the display label used on the details tab.
                invoice.payments.forEach { payment ->
                    IconCard(
                        title = payment.amount.toInt().formatPence(currencyCode = invoice.currency),
                        vector = Icons.Rounded.Check,
                        iconColor = WalkiesTheme.colors.statusSuccess,
                        subtitle = "${payment.paymentMethod}, ${payment.datePaid.formatShortDate()}",
                        onClick = {
                            showBottomSheet = payment.id
                        },
                    )
                }
                SpaceH(WalkiesTheme.dimens.small)
            }
        }
    }
}
