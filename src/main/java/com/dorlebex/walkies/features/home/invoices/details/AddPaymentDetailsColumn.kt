/*
 * Lays out the payment's date and method as two tappable cards in a column, reading both from
 * paymentState. Tapping a card does not change the payment. It only sets one of two caller-owned
 * flags, showDatePicker or showBottomSheet, so the caller decides what to show and when to clear
 * them.
 */
package com.dorlebex.walkies.features.home.invoices.details

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Event
import androidx.compose.material.icons.rounded.Payments
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.dorlebex.core.date.formatToLongDate
import com.dorlebex.model.firestore.Invoice
import com.dorlebex.model.firestore.InvoicePayment
import com.dorlebex.model.firestore.PaymentMethod
import com.dorlebex.model.firestore.toPaymentMethod
import com.dorlebex.ui.components.iconcard.IconCard
import com.dorlebex.ui.space.SpaceH
import com.dorlebex.ui.theme.WalkiesTheme
import com.dorlebex.walkies.features.home.invoices.details.tabs.iconCardOnDetails

@Composable
fun AddPaymentDetailsColumn(
    invoice: Invoice,
    paymentState: State<InvoicePayment>,
    showDatePicker: MutableState<Boolean>,
    showBottomSheet: MutableState<Boolean>,
) {

    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        SpaceH(WalkiesTheme.dimens.small)

        IconCard(
            vector = Icons.Rounded.Event,
            title = "Date Paid",
            subtitle = paymentState.value.datePaid.formatToLongDate()
        ) {
            // Only raises the flag; nothing here sets it back to false.
            showDatePicker.value = true

        }



            // An empty method string means none has been chosen yet, so a placeholder card is
            // shown instead of the method's own card.
            if(paymentState.value.paymentMethod.isEmpty()) {
                IconCard(
                    vector = Icons.Rounded.Payments,
                    title = "Payment Method",
                    subtitle = "Select a payment method"
                ) {
                    showBottomSheet.value = true
                }
            }
            else
            {
                paymentState.value.paymentMethod.toPaymentMethod().iconCardOnDetails(
                    subtitle = if (paymentState.value.paymentMethod.toPaymentMethod() == PaymentMethod.other) invoice.otherService else null
                ) {
                    showBottomSheet.value = true
                }
            }

        SpaceH(WalkiesTheme.dimens.small)
    }
}
