/*
 * Loads one customer into a StateFlow that stays null until the fetch started in init finishes.
 */
package com.dorlebex.walkies.features.home.clients.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorlebex.model.firestore.Customer
import com.dorlebex.network.repo.FirestoreRepo
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class AlertScreenViewModel(id: String, private val firestoreRepo: FirestoreRepo) : ViewModel() {

    private val _customerState = MutableStateFlow<Customer?>(null)
    val customerState: StateFlow<Customer?> = _customerState

    init {
        viewModelScope.launch {
            _customerState.value = firestoreRepo.getCustomer(id)
        }
    }

    /**
     * The state changes at once and the Firestore write runs afterwards in the background, so
     * observers see the edit before it is saved.
     */
    fun updateCustomer(customer: Customer){
        _customerState.value = customer
        viewModelScope.launch {
            firestoreRepo.updateCustomer(customer)
        }
    }
}
