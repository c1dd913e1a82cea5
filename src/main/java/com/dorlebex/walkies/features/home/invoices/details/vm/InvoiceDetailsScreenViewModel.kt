/*
 * Holds the invoice detail screen's state as a NetworkResponse loaded from Firestore. Any invoice
 * data it gets is mirrored into the editing invoice that AppRepository shares, and the payment
 * screen builds on that same invoice. Payment deletion and reminders read the shared invoice.
 * Invoice deletion reads this screen's state instead.
 */
package com.dorlebex.walkies.features.home.invoices.details.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorlebex.model.firestore.Invoice
import com.dorlebex.network.NetworkResponse
import com.dorlebex.network.repo.FirestoreRepo
import com.dorlebex.network.repo.FunctionsRepo
import com.dorlebex.walkies.utils.AppRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class InvoiceDetailsScreenViewModel(
    private val firestoreRepo: FirestoreRepo,
    private val functionsRepo: FunctionsRepo,
    private val appRepository: AppRepository
) :
    ViewModel() {

    private val _invoiceState = MutableStateFlow<NetworkResponse<Invoice>>(NetworkResponse.Loading())
    val invoiceState: StateFlow<NetworkResponse<Invoice>> = _invoiceState

    fun getInvoice(invoiceId: String) {
        viewModelScope.launch {
            // The state takes whatever response the repository returns, including an empty or
            // error response. Only a response that carries data is copied into the shared editing
            // invoice.
            _invoiceState.value = firestoreRepo.getInvoice(invoiceId)
            _invoiceState.value.data?.let {
                appRepository.updateEditingInvoice(it)
            }
        }
    }

    fun updateInvoice(invoice: Invoice) {
        // Only the screen state changes here. The shared editing invoice is not updated.
        _invoiceState.value = NetworkResponse.Success(invoice)
    }

    fun deletePayment(paymentId: String) {
        val currentInvoice = appRepository.editingInvoiceState.value
        currentInvoice?.let { invoice ->
            viewModelScope.launch {
                // The callback reloads the invoice by its id, which refreshes both the screen
                // state and the shared editing invoice.
                firestoreRepo.deletePayment(paymentId, invoice) {
                    getInvoice(invoiceId = invoice.id)
                }
            }
        }
    }

    fun saveInvoice(invoice: Invoice) {
        viewModelScope.launch {
            firestoreRepo.saveInvoice(invoice)
            // Success is published with the invoice that was passed in, not with a fresh read.
            _invoiceState.value = NetworkResponse.Success(invoice)
            _invoiceState.value.data?.let {
                appRepository.updateEditingInvoice(it)
            }
        }
    }

    fun sendReminder(onFailure: () -> Unit, onSuccess: () -> Unit) {
        // The reminder is built from the shared editing invoice, not from this screen's state.
        appRepository.editingInvoiceState.value?.let {
            functionsRepo.sendInvoiceReminder(
                invoice = it,
                onFailure = { onFailure() },
                onSuccess = { onSuccess() }
            )
        }
    }

    fun deleteInvoice() {
        // Nothing happens while the state holds no data. The state is not cleared after deletion.
        _invoiceState.value.data?.let {
            viewModelScope.launch {
                firestoreRepo.deleteInvoice(it.id)
            }
        }
    }
}
