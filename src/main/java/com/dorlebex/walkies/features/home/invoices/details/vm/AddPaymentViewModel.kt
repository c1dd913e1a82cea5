package com.dorlebex.walkies.features.home.invoices.details.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.Timestamp
import com.dorlebex.core.number.formatPence
import com.dorlebex.core.number.parseAmount
import com.dorlebex.core.number.penceCurrencyFormat
import com.dorlebex.model.firestore.Invoice
import com.dorlebex.model.firestore.InvoicePayment
import com.dorlebex.network.repo.FirestoreRepo
import com.dorlebex.network.repo.amountDue
import com.dorlebex.network.repo.total
import com.dorlebex.walkies.utils.AppRepository
import java.text.NumberFormat
import java.util.UUID
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Records a payment against the invoice being edited in AppRepository. The amount is kept as text
 * until validateAndSave turns it into pence.
 */
class AddPaymentViewModel(
    private val firestoreRepo: FirestoreRepo,
    private val appRepository: AppRepository,
) : ViewModel() {

    val invoiceState: StateFlow<Invoice> = appRepository.editingInvoiceState
    private val _paymentAmount = MutableStateFlow("")
    val paymentAmount: StateFlow<String> = _paymentAmount

    private val _paymentState = MutableStateFlow(InvoicePayment())
    val paymentState: StateFlow<InvoicePayment> = _paymentState

    /**
     * The payment date is always reset to now. With fullPayment, the amount field is prefilled
     * with the amount due, formatted without a currency symbol.
     */
    fun setup(fullPayment: Boolean) {
        _paymentState.value = _paymentState.value.copy(datePaid = Timestamp.now())
        if (fullPayment) {
            _paymentAmount.value = invoiceState.value.amountDue().formatPence(
                currencyCode = invoiceState.value.currency,
                withSymbol = false
            )
        }
    }

    fun updatePaymentAmount(amountString: String) {
        _paymentAmount.value = amountString
    }

    fun updatePayment(payment: InvoicePayment) {
        _paymentState.value = payment
    }

    fun validateAndSave(onComplete: (PaymentValid) -> Unit) {
        // Format the entered amount as currency, then keep its digits to get pence
        val amount: Int
        // Any parse failure, such as an empty or non-numeric entry, reports AMOUNT and leaves the
        // payment unsaved.
        try {
            val format: NumberFormat = penceCurrencyFormat()
            // This overwrites the entered text with its default-locale currency form, so the field
            // shows the formatted value even if a later check fails; that form is read back too.
            _paymentAmount.value = format.format(_paymentAmount.value.parseAmount())
            val amountFromString = _paymentAmount.value
            // Keeping only the digits and the sign assumes two decimal places, for example "12.5"
            // becomes "£12.50" and then 1250, and "1,000" becomes "£1,000.00" and then 100000.
            amount = amountFromString.filter { it.isDigit() || it == '-' }
                .toInt()
        } catch (e: Exception) {
            onComplete(PaymentValid.AMOUNT)
            return
        }

        // The amount is checked before the payment method, so only the first problem is reported.
        if (paymentState.value.paymentMethod.isEmpty()) {
            onComplete(PaymentValid.PAYMENT_METHOD)
            return
        }

        // Each save gets a fresh random id, so saving twice adds two separate payments.
        _paymentState.value = _paymentState.value.copy(
            id = UUID.randomUUID().toString(),
            amount = amount.toDouble(),
            state = "paid"
        )
        val updatedPayments = invoiceState.value.payments.toMutableList()
        updatedPayments.add(_paymentState.value)
        // paid and datePaid both compare the new total against the invoice amount, and datePaid is
        // cleared when that total falls short.
        appRepository.updateEditingInvoice(
            invoiceState.value.copy(
                payments = updatedPayments,
                paid = updatedPayments.total() >= invoiceState.value.amount,
                datePaid =  if(updatedPayments.total() >= invoiceState.value.amount) Timestamp.now() else null,
                amountPaid = updatedPayments.total()
            )
        )
        // The save runs in the background and onComplete(OK) fires straight away, without waiting
        // for it to finish.
        viewModelScope.launch {
            firestoreRepo.saveInvoice(appRepository.editingInvoiceState.value)
        }
        onComplete(PaymentValid.OK)
    }
}
