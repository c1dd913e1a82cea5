/*
 * Loads one customer, found by the id given at construction, for a details screen, and lets the
 * screen delete it or create a link for it. getCustomer must complete first, because
 * deleteCustomer and createLink act on the cached customer and do nothing while it is still null.
 */
package com.dorlebex.walkies.features.home.clients.vm

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorlebex.model.firestore.Customer
import com.dorlebex.model.firestore.User
import com.dorlebex.network.repo.FirestoreRepo
import com.dorlebex.network.repo.LinkRepo
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class ClientDetailsScreenViewModel(
    private val id: String,
    private val firestoreRepo: FirestoreRepo,
    private val linkRepo: LinkRepo
): ViewModel() {

    private val _customerState = MutableStateFlow<Customer?>(null)
    val customerState: StateFlow<Customer?> = _customerState
    /**
     * Read once at construction, so later changes to the repo's user do not show here.
     */
    val userState: User? = firestoreRepo.user

    fun getCustomer() {
        viewModelScope.launch {
            _customerState.value = firestoreRepo.getCustomer(id = id)
        }
    }

    fun deleteCustomer() {
        viewModelScope.launch {
            _customerState.value?.let {
                firestoreRepo.deleteCustomer(customer = it)
            }
        }
    }

    fun createLink(companyId: String, onSuccess: (String) -> Unit) {
        // The customer is read before launching, so a call made before getCustomer has filled the
        // state is dropped without a callback.
        customerState.value?.let {
            viewModelScope.launch {
                try {
                    val link = linkRepo.createCustomerLink(customerId = it.id, companyId = companyId)

                    // onSuccess runs only when the response succeeds and carries a non-null url.
                    // Error responses and thrown exceptions are only logged.
                    if (link.isSuccessful) {
                        Log.d("LINK_", link.body()?.url.orEmpty())
                        link.body()?.url?.let {
                            onSuccess(it)
                        }
                    } else {
                        Log.d("LINK_ERROR", "${link.errorBody()}")
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
