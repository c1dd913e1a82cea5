/*
 * Backs the payment-info step of invoice creation, reading the shared editing invoice from
 * AppRepository and writing company payment details through FirestoreRepo; the selected method
 * decides which text is sent as account info.
 */
package com.dorlebex.walkies.features.home.invoices.create.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorlebex.model.firestore.BankTransfer
import com.dorlebex.model.firestore.Invoice
import com.dorlebex.model.firestore.PaymentMethod
import com.dorlebex.model.firestore.toPaymentMethod
import com.dorlebex.network.repo.FirestoreRepo
import com.dorlebex.walkies.utils.AppRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class InvoicePaymentInfoPageViewModel(
    private val appRepository: AppRepository,
    private val firestoreRepo: FirestoreRepo,
): ViewModel() {
    /**
     * Read once at construction from the editing invoice, with a null method turned into an empty
     * string before conversion; later edits to the invoice do not change it here.
     */
    private val _selectedPaymentMethod = MutableStateFlow((appRepository.editingInvoiceState.value.paymentMethod ?: "").toPaymentMethod())
    val selectedPaymentMethod: StateFlow<PaymentMethod> = _selectedPaymentMethod

    val creatingInvoice = appRepository.editingInvoiceState

    fun updateInvoice(invoice: Invoice){
        appRepository.updateEditingInvoice(invoice)
    }

    fun updateCompanyPaymentInfo(bankTransfer: BankTransfer, info: String?, onComplete: () -> Unit){
        viewModelScope.launch {
            val method = selectedPaymentMethod.value
            // Transfer sends the bank account number, any other method sends info; null becomes an
            // empty string either way, and the routing number is passed whatever the method.
            val accountInfo = if(selectedPaymentMethod.value == PaymentMethod.transfer){
                bankTransfer.accountNumber ?: ""
            } else info ?: ""
            firestoreRepo.updateCompanyPaymentInfo(method, accountInfo, bankTransfer.routingNumber, { onComplete() })
        }
    }
}
