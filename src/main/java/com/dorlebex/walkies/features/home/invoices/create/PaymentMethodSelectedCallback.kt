/*
 * One instance binds a view model to a method, and PaymentMethodItem remembers it per pair; each
 * call passes that method or null to updateSelectedPaymentMethod.
 */
package com.dorlebex.walkies.features.home.invoices.create

import com.dorlebex.model.firestore.PaymentMethod
import com.dorlebex.walkies.features.home.invoices.create.vm.InvoiceSelectPaymentMethodViewModel

// Selects the method when checked, clears the selection when unchecked.
internal class PaymentMethodSelectedCallback(
    private val viewModel: InvoiceSelectPaymentMethodViewModel,
    private val method: PaymentMethod
) : (Boolean) -> Unit {
    override fun invoke(selected: Boolean) {
        viewModel.updateSelectedPaymentMethod(if (selected) method else null)
    }
}
