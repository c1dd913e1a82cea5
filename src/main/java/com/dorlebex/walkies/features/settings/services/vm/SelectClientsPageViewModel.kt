/*
 * Lets the user pick which customers a service applies to. getClients loads all customers and
 * seeds the selection from the shared editing service, toggleCustomer changes only the local id
 * list, and updateCustomers writes the choice back into the shared service, so it must follow a
 * successful load.
 */
package com.dorlebex.walkies.features.settings.services.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorlebex.model.firestore.Customer
import com.dorlebex.model.firestore.Service
import com.dorlebex.network.NetworkResponse
import com.dorlebex.network.repo.FirestoreRepo
import com.dorlebex.walkies.utils.AppRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class SelectClientsPageViewModel(
    private val firestoreRepo: FirestoreRepo,
    private val appRepository: AppRepository
) : ViewModel() {

    private val _customersState = MutableStateFlow<NetworkResponse<List<Customer>>>(NetworkResponse.Loading())
    val customersState: StateFlow<NetworkResponse<List<Customer>>> = _customersState

    private val _selectedCustomerIds = MutableStateFlow<List<String>>(emptyList())
    val selectedCustomerIds: StateFlow<List<String>> = _selectedCustomerIds

    fun getClients() {
        viewModelScope.launch {
            _customersState.value = firestoreRepo.getCustomers()
            // Throws if no editing service is set; a service with null customers starts with
            // nothing selected.
            _selectedCustomerIds.value = (appRepository.editingServiceState.value as Service).customers?.map { it.id } ?: emptyList()
        }
    }

    fun toggleCustomer(customerId: String) {
        val list = _selectedCustomerIds.value.toMutableList()
        if (selectedCustomerIds.value.contains(customerId)) {
            list.remove(customerId)
        } else {
            list.add(customerId)
        }
        _selectedCustomerIds.value = list
    }

    fun updateCustomers() {
        // Does nothing until the customers have loaded.
        customersState.value.data?.let { clients ->
            val editingService = (appRepository.editingServiceState.value as Service)
            appRepository.updateEditingService(
                editingService.copy(
                    customers = if (selectedCustomerIds.value.isEmpty())
                        null
                    else
                        clients.filter { selectedCustomerIds.value.contains(it.id) }
                )
            )
        }
    }
}
