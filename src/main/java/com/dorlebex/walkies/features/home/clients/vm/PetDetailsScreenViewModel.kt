/*
 * Loads one customer by id from the repository and exposes the pet matching petId through
 * petState. It keeps the customer privately so deletePet can pass both the pet and the customer to
 * the repository. getPet must finish before deletePet is called; until then deletePet does
 * nothing, because either value is still null.
 */
package com.dorlebex.walkies.features.home.clients.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorlebex.model.firestore.Customer
import com.dorlebex.model.firestore.Pet
import com.dorlebex.network.repo.FirestoreRepo
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class PetDetailsScreenViewModel(
    private val customerId: String,
    private val petId: String,
    private val firestoreRepo: FirestoreRepo
) : ViewModel() {

    private val _petState = MutableStateFlow<Pet?>(null)
    val petState: StateFlow<Pet?>
        get() = _petState

    private val _customerState = MutableStateFlow<Customer?>(null)

    fun getPet() {
        viewModelScope.launch {
            _customerState.value = firestoreRepo.getCustomer(customerId)
            // The pet is picked by id from the loaded customer's list. A null customer or a null
            // pet list leaves petState null.
            _petState.value = _customerState.value?.pets?.first { it.id == petId }
        }
    }

    fun deletePet(onSuccess: () -> Unit) {
        viewModelScope.launch {
            val customer = _customerState.value
            if (customer != null) {
                petState.value?.let {
                    firestoreRepo.deletePet(it, customer)
                    onSuccess()
                }
            }
        }
    }
}
