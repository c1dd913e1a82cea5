/*
 * Loads the service list and tracks how many of each service is chosen, keyed by the service's
 * position in the loaded list. After loading, quantities are copied from the editing appointment's
 * additional services by matching ids, and the page then adjusts them one index at a time.
 */
package com.dorlebex.walkies.features.home.appointments.details.pages.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.dorlebex.model.firestore.Service
import com.dorlebex.network.NetworkResponse
import com.dorlebex.network.repo.FirestoreRepo
import com.dorlebex.walkies.utils.AppRepository

import java.util.LinkedHashMap

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class SelectAdditionalServicesPageViewModel(
    private val firestoreRepo: FirestoreRepo,
    private val appRepository: AppRepository
) : ViewModel() {

    private val _services: MutableStateFlow<NetworkResponse<List<Service>>> =
        MutableStateFlow(NetworkResponse.Loading())
    val services: StateFlow<NetworkResponse<List<Service>>> = _services

    private val _numberSelected: MutableStateFlow<Map<Int, Int>> = MutableStateFlow(emptyMap())
    val numberSelected: StateFlow<Map<Int, Int>> = _numberSelected

    fun getServices() {
        viewModelScope.launch {
            _services.value = firestoreRepo.getServices()
            appRepository.editingAppointmentState.value.data?.let { appointment ->
                val map = LinkedHashMap<Int, Int>()
                // If loading gave no data the map stays empty; services absent from the
                // appointment get no entry rather than zero.
                _services.value.data?.forEachIndexed { index, service ->
                    val service =
                        appointment.additionalServices?.firstOrNull { it.id == service.id }
                    service?.quantity?.let {
                        map[index] = it
                    }
                }
                _numberSelected.value = map
            }
        }
    }

    fun updateNumberSelected(
        index: Int,
        quantity: Int
    ) {
        // Copied into a new map so the StateFlow sees a different value. A quantity of zero or
        // less removes the entry, so setting index 2 to 0 drops key 2.
        val map = _numberSelected.value.toMutableMap()
        if (quantity > 0) {
            map[index] = quantity
        } else {
            map.remove(index)
        }
        _numberSelected.value = map
    }
}
