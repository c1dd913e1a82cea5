/*
 * Holds the customer being edited or created as a state flow. It starts as an empty Customer when
 * the id equals NEW_ID, or otherwise as the repository's copy. Edits replace the whole value
 * through updateClient. Nothing is written until createClient or updateClientInFirestore sends the
 * current value to the repository, and isNewClientValid checks that value beforehand.
 */
package com.dorlebex.walkies.features.home.clients.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorlebex.model.firestore.Customer
import com.dorlebex.network.repo.FirestoreRepo
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class UpdateClientScreenViewModel(id: String, private val firestoreRepo: FirestoreRepo) :
    ViewModel() {

    companion object {
        const val NEW_ID = "NEW"
    }

    private val _customerState = MutableStateFlow<Customer?>(null)
    val customerState: StateFlow<Customer?> = _customerState

    init {
        viewModelScope.launch {
            if (id == NEW_ID) {
                // this is a new client so create empty customer
                _customerState.value = Customer()
            } else {
                _customerState.value = firestoreRepo.getCustomer(id)
            }
        }
    }

    // The picker event already carries the uploaded photo's address; it is saved with the client.
    fun upload(customerId: String, uri: String) {
        _customerState.value?.let { updateClient(it.copy(picture = uri)) }
    }

    fun updateClient(customer: Customer) {
        // The state is replaced wholesale, so callers pass a copy with their change applied, as
        // upload does.
        _customerState.value = customer
    }

    fun updateClientInFirestore() {
        viewModelScope.launch {
            _customerState.value?.let {
                firestoreRepo.updateCustomer(it)
            }
        }
    }

    fun isNewClientValid(): Boolean {
        val customer = _customerState.value
        return when {
            // A null customer also fails here, because the safe call yields null.
            customer?.firstName.isNullOrEmpty() -> {
                false
            }
            customer?.lastName.isNullOrEmpty() -> {
                false
            }
            // Secondary names must be given together. With firstName "Jo", lastName "Lee", an
            // empty secondaryFirstName and secondaryLastName "Ray", the check fails here; with
            // both secondary names empty it falls through to true.
            customer?.secondaryFirstName.isNullOrEmpty() && !customer?.secondaryLastName.isNullOrEmpty() -> {
                false
            }
            customer?.secondaryLastName.isNullOrEmpty() && !customer?.secondaryFirstName.isNullOrEmpty() -> {
                false
            }
            else -> true
        }
    }

    fun createClient() {
        viewModelScope.launch {
            _customerState.value?.let {
                firestoreRepo.createCustomer(it)
            }
        }
    }
}
