/*
 * Renders a single-line decimal text field for the payment amount. The field shows the value from
 * the passed state and sends each edit to updatePaymentAmount, so the displayed text changes only
 * when that state changes.
 */
package com.dorlebex.walkies.features.home.invoices.details

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

import com.dorlebex.ui.textfield.WalkiesTextField
import com.dorlebex.walkies.features.home.invoices.details.vm.AddPaymentViewModel

@Composable
fun AddPaymentAmountField(viewModel: AddPaymentViewModel, paymentAmount: State<String?>) {
    WalkiesTextField(modifier = Modifier.padding(24.dp),
        value =  paymentAmount.value ?: "",
        onValueChanged = { viewModel.updatePaymentAmount(it)},
        label = "Amount Paid",
        singleLine = true,
        keyboardType =  KeyboardType.Decimal
        )
}
