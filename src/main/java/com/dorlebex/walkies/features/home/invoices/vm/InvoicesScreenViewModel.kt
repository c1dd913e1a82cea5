/*
 * Keeps the overdue, unpaid and paid invoice lists in three separate state flows for the screen to
 * observe. getInvoices sets all three to loading and then fills them one after another from the
 * repository.
 */
package com.dorlebex.walkies.features.home.invoices.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorlebex.model.firestore.Invoice
import com.dorlebex.model.ui.InvoicesTab
import com.dorlebex.network.NetworkResponse
import com.dorlebex.network.repo.FirestoreRepo
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class InvoicesScreenViewModel(
    private val firestoreRepo: FirestoreRepo
) : ViewModel() {

    /**
     * Each flow starts as Loading, so observers see a loading state until the first call to
     * getInvoices.
     */
    private val _invoicesStateOverdue =
        MutableStateFlow<NetworkResponse<List<Invoice>>>(NetworkResponse.Loading())
    val invoicesStateOverdue: StateFlow<NetworkResponse<List<Invoice>>> = _invoicesStateOverdue

    private val _invoicesStateUnpaid =
        MutableStateFlow<NetworkResponse<List<Invoice>>>(NetworkResponse.Loading())
    val invoicesStateUnpaid: StateFlow<NetworkResponse<List<Invoice>>> = _invoicesStateUnpaid

    private val _invoicesStatePaid =
        MutableStateFlow<NetworkResponse<List<Invoice>>>(NetworkResponse.Loading())
    val invoicesStatePaid: StateFlow<NetworkResponse<List<Invoice>>> = _invoicesStatePaid

    fun getInvoices() {
        // Resetting before launching means a repeat call shows loading again rather than the
        // previous lists.
        _invoicesStateOverdue.value = NetworkResponse.Loading()
        _invoicesStateUnpaid.value = NetworkResponse.Loading()
        _invoicesStatePaid.value = NetworkResponse.Loading()
        viewModelScope.launch {
            // The three fetches run in order in one coroutine, so unpaid waits for overdue and
            // paid waits for both. Each returned response replaces only its own flow.
            _invoicesStateOverdue.value = firestoreRepo.getInvoicesForTab(InvoicesTab.OVERDUE)
            _invoicesStateUnpaid.value = firestoreRepo.getInvoicesForTab(InvoicesTab.UNPAID)
            _invoicesStatePaid.value = firestoreRepo.getInvoicesForTab(InvoicesTab.PAID)
        }
    }
}
