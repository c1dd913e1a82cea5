/*
 * Holds the services list state for a settings page and changes it through FirestoreRepo. The
 * state starts as Loading, and loadServices replaces it with the repo's response.
 * updateServicesList changes only the local list while reordering, and commitNewOrder saves the
 * order.
 */
package com.dorlebex.walkies.features.settings.services.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorlebex.model.firestore.Service
import com.dorlebex.network.NetworkResponse
import com.dorlebex.network.repo.FirestoreRepo
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class ServicesPageViewModel(
    private val firestoreRepo: FirestoreRepo
) : ViewModel() {

    private val _services = MutableStateFlow<NetworkResponse<List<Service>>>(NetworkResponse.Loading())
    val services: StateFlow<NetworkResponse<List<Service>>> = _services

    fun loadServices() {
        viewModelScope.launch {
            _services.value = firestoreRepo.getServices()
        }
    }

    /**
     * Wraps the given list as Success so the UI shows the new order at once; nothing is saved
     * until commitNewOrder.
     */
    fun updateServicesList(orderedServices: List<Service>) {
        _services.value = NetworkResponse.Success(orderedServices)
    }

    // Saves each service's position in the list as its order
    fun commitNewOrder(orderedServices: List<Service>) {
        viewModelScope.launch {
            // Position comes from the list index, e.g. [B, A] saves B with 0 and A with 1.
            val updatedOrder = orderedServices.mapIndexed { index, service ->
                service.copy(position = index)
            }.toList()
            firestoreRepo.updateServiceOrder(updatedOrder)
        }
    }

    fun deleteService(id: String) {
        // Passes a callback that reloads the list and an empty second callback.
        viewModelScope.launch { firestoreRepo.deleteService(id, { loadServices() }, {}) }
    }

}
