/*
 * Holds the payment method chosen during invoice creation and the company information fetched from
 * Firestore as observable state, and copies the fetched due date offset into the shared app
 * repository.
 */
package com.dorlebex.walkies.features.home.invoices.create.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorlebex.model.firestore.CompanyInformation
import com.dorlebex.model.firestore.PaymentMethod
import com.dorlebex.network.NetworkResponse
import com.dorlebex.network.repo.FirestoreRepo
import com.dorlebex.walkies.utils.AppRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class InvoiceSelectPaymentMethodViewModel(
    private val firestoreRepo: FirestoreRepo,
    private val appRepository: AppRepository
): ViewModel() {
    private val _selectedPaymentMethodState = MutableStateFlow<PaymentMethod?>(null)
    val selectedPaymentMethodState: StateFlow<PaymentMethod?> = _selectedPaymentMethodState
    /**
     * Starts as Loading, so observers see loading until getCompanyInfo finishes a fetch.
     */
    private val _companyInformationState = MutableStateFlow<NetworkResponse<CompanyInformation>>(NetworkResponse.Loading())
    val companyInformationState: StateFlow<NetworkResponse<CompanyInformation>> = _companyInformationState

    /**
     * Each call launches a new fetch in viewModelScope, which is cancelled when the view model is
     * cleared; the offset is written only after the response has been stored.
     */
    fun getCompanyInfo () {
        viewModelScope.launch {
            _companyInformationState.value = firestoreRepo.getCompanyInformation()
            // Store the company's default due date offset, falling back to 0
            appRepository.dueDateOffset = _companyInformationState.value.data?.dueDateOffset ?: 0
        }
    }

    /**
     * Passing null clears the selection.
     */
    fun updateSelectedPaymentMethod(method: PaymentMethod?) {
        _selectedPaymentMethodState.value = method
    }
}
