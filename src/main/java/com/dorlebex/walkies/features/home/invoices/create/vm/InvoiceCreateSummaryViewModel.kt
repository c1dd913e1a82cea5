/*
 * Backs the invoice summary step. It exposes the invoice being edited, which lives in
 * AppRepository and so is shared with the other creation pages. It loads the customer list on
 * request and hands the finished invoice to FirestoreRepo. Edits go through updateInvoice into
 * that shared state, and saving is a separate call.
 */
package com.dorlebex.walkies.features.home.invoices.create.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorlebex.model.firestore.Customer
import com.dorlebex.model.firestore.Invoice
import com.dorlebex.network.NetworkResponse
import com.dorlebex.network.repo.FirestoreRepo
import com.dorlebex.walkies.utils.AppRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class InvoiceCreateSummaryViewModel(
    private val appRepository: AppRepository,
    private val firestoreRepo: FirestoreRepo,
): ViewModel() {
    val invoiceState = appRepository.editingInvoiceState
    /**
     * Stays Loading until getCustomers runs; each call replaces the whole value with the
     * repository's response.
     */
    private val _customersState = MutableStateFlow<NetworkResponse<List<Customer>>>(NetworkResponse.Loading())
    val customersState: StateFlow<NetworkResponse<List<Customer>>> = _customersState

    fun getCustomers(){
        viewModelScope.launch {
            _customersState.value = firestoreRepo.getCustomers()
        }
    }

    fun updateInvoice(invoice: Invoice){
        appRepository.updateEditingInvoice(invoice)
    }

    fun saveInvoice(invoice: Invoice, onComplete: () -> Unit){
        viewModelScope.launch {
            firestoreRepo.addInvoice(invoice = invoice.copy(paid = invoice.paid), onComplete = { onComplete() })
        }
    }
}
