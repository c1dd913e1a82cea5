/*
 * Holds the client-picking step: a customer list fetched on demand and the id of one chosen
 * customer, both exposed as read-only StateFlows.
 */
package com.dorlebex.walkies.features.home.invoices.create.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorlebex.model.firestore.Customer
import com.dorlebex.network.NetworkResponse
import com.dorlebex.network.repo.FirestoreRepo
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class InvoiceSelectClientViewModel(
    private val firestoreRepo: FirestoreRepo
): ViewModel() {
    private val _customersState = MutableStateFlow<NetworkResponse<List<Customer>>>(NetworkResponse.Loading())
    val customersState: StateFlow<NetworkResponse<List<Customer>>> = _customersState

    private val _selectedCustomerId = MutableStateFlow<String?>(null)
    val selectedCustomerId: StateFlow<String?> = _selectedCustomerId

    /**
     * Until this runs, customersState stays Loading.
     */
    fun getClients(){
        viewModelScope.launch {
            _customersState.value = firestoreRepo.getCustomers()
        }
    }

    /**
     * Replaces the selection with the given id without comparing it to the current one; passing
     * null clears it.
     */
    fun toggleCustomer(customerId: String?){
        _selectedCustomerId.value = customerId
    }
}
