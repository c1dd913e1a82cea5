/*
 * Renders one payment method as an icon card in a lazy list. The card is checked when the method
 * equals the current selection and marked preferred when its string value matches clientPreferred.
 */
package com.dorlebex.walkies.features.home.invoices.create

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.dorlebex.model.firestore.PaymentMethod
import com.dorlebex.model.firestore.stringValue
import com.dorlebex.walkies.features.home.invoices.create.vm.InvoiceSelectPaymentMethodViewModel

@Composable
fun LazyItemScope.PaymentMethodItem(
    index: Int,
    items: List<PaymentMethod>,
    clientPreferred: String?,
    viewModel: InvoiceSelectPaymentMethodViewModel,
    selectPaymentMethod: State<PaymentMethod?>
) {
    val method = items[index]
    val selected = selectPaymentMethod.value == method
    val clientPrefers = clientPreferred == method.stringValue()
    // Remembered per view model and method, so the card keeps the same callback across
    // recompositions.
    val onSelect = remember(viewModel, method) {
        PaymentMethodSelectedCallback(viewModel, method)
    }
    method.iconCard(
        checked = selected,
        preferred = clientPrefers,
        onCheckChanged = onSelect
    )
}
