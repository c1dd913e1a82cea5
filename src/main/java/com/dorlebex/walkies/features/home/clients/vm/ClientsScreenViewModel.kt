/*
 * Backs a customer list screen with a full list and a filtered list, which both start as Loading.
 * getClients collects the repo's customer stream, and each emission replaces both lists. Because
 * of that, a new emission shows every customer until the search term changes again.
 * updateSearchTerm stores the term and refilters the full list into filteredCustomersState.
 */
package com.dorlebex.walkies.features.home.clients.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorlebex.model.firestore.Customer
import com.dorlebex.network.NetworkResponse
import com.dorlebex.network.repo.FirestoreRepo
import com.dorlebex.network.repo.LinkRepo
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class ClientsScreenViewModel(
    private val firestoreRepo: FirestoreRepo,
    private val linkRepo: LinkRepo
) : ViewModel() {

    private val _searchTermState = MutableStateFlow("")
    val searchTermState: StateFlow<String> = _searchTermState

    private val _customersState = MutableStateFlow<NetworkResponse<List<Customer>>>(NetworkResponse.Loading())
    val customerState: StateFlow<NetworkResponse<List<Customer>>> = _customersState

    private val _filteredCustomersState = MutableStateFlow<NetworkResponse<List<Customer>>>(NetworkResponse.Loading())
    val filteredCustomersState: StateFlow<NetworkResponse<List<Customer>>> = _filteredCustomersState

    fun getClients() {
        viewModelScope.launch {
            // Each call to getClients starts another collector, and every collector writes the
            // same two states.
            firestoreRepo.listenToCustomers().collect {
                _customersState.value = NetworkResponse.Success(it)
                _filteredCustomersState.value = NetworkResponse.Success(it)
            }
        }
    }

    fun updateSearchTerm(searchTerm: String) {
        _searchTermState.value = searchTerm
        filterCustomers(searchTerm)
    }

    // Matches the term against the primary name, the secondary name or any pet name
    private fun filterCustomers(searchTerm: String) {
        // When the full list has no data, the filtered state is left unchanged.
        _customersState.value.data?.let {
            // First and last names are joined with a space, so "a s" matches "Anna Smith". Pet
            // names such as "Hannibal" match "ann". An empty term matches every customer.
            _filteredCustomersState.value = NetworkResponse.Success(it.filter { customer ->
                    customer.firstName.lowercase().plus(" ").plus(customer.lastName.lowercase())
                        .contains(searchTerm.lowercase()) ||
                    customer.secondaryFirstName.orEmpty().lowercase().plus(" ").plus(customer.secondaryLastName.orEmpty().lowercase())
                        .contains(searchTerm.lowercase()) ||
                    customer.pets.filter { it.name.lowercase().contains(searchTerm.lowercase()) }.isNotEmpty()
            })
        }
    }

    /**
     * Returns null when the user has no company ID, the response fails, or the response has no
     * url. Exceptions from either call reach the caller.
     */
    suspend fun createJoinLink(): String? {
        return firestoreRepo.getUser().data?.companyID?.let { companyID ->
            linkRepo.createCustomerJoinLink(companyId = companyID).let { response ->
                if (response.isSuccessful) response.body()?.url else null
            }
        }
    }
}
