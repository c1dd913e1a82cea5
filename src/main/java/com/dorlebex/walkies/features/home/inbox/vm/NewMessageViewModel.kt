/*
 * Loads the customer list on request. getCustomers replaces the Loading state with the repo's
 * response, then hands that same response to the shared app repository.
 */
package com.dorlebex.walkies.features.home.inbox.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorlebex.model.firestore.Customer
import com.dorlebex.network.NetworkResponse
import com.dorlebex.network.repo.FirestoreRepo
import com.dorlebex.walkies.utils.AppRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class NewMessageViewModel(
    private val firestoreRepo: FirestoreRepo,
    private val appRepository: AppRepository
) : ViewModel() {

    /**
     * Stays Loading until getCustomers is called. Every call launches its own load, so overlapping
     * calls leave whichever response finished last.
     */
    private val _customersState = MutableStateFlow<NetworkResponse<List<Customer>>>(NetworkResponse.Loading())
    val customersState: StateFlow<NetworkResponse<List<Customer>>> = _customersState

    fun getCustomers() {
        viewModelScope.launch {
            _customersState.value = firestoreRepo.getCustomers()
            appRepository.updateCustomersState(_customersState.value)

        }
    }
}
