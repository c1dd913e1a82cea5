/*
 * Loads the service list and tracks which single entry is checked, by its position in that list.
 * getServices can preselect the entry whose id matches a given service id once loading finishes,
 * and the page sets later choices through updateCheckedIndex.
 */
package com.dorlebex.walkies.features.home.appointments.details.pages.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.dorlebex.model.firestore.Service
import com.dorlebex.network.NetworkResponse
import com.dorlebex.network.repo.FirestoreRepo

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class SelectPrimaryServicePageViewModel(
    private val firestoreRepo: FirestoreRepo
) : ViewModel() {

    private val _services: MutableStateFlow<NetworkResponse<List<Service>>> =
        MutableStateFlow(value = NetworkResponse.Loading())
    val services: StateFlow<NetworkResponse<List<Service>>> = _services

    /**
     * Null means nothing is checked; calling getServices with a null id leaves the current value
     * as it is.
     */
    private val _checkedIndex: MutableStateFlow<Int?> = MutableStateFlow(value = null)
    val checkedIndex: StateFlow<Int?> = _checkedIndex

    fun getServices(selectedServiceId: String?) {
        viewModelScope.launch {
            _services.value = firestoreRepo.getServices()
            selectedServiceId?.let {
                // -1 when the service is not in the list, 0 when no list was loaded
                val index =
                    services.value.data?.indexOfFirst { it.id == selectedServiceId } ?: 0
                _checkedIndex.value = index
            }
        }
    }

    fun updateCheckedIndex(
        index: Int
    ) {
        // No range check: any index, including -1, is stored as given.
        _checkedIndex.value = index
    }
}
