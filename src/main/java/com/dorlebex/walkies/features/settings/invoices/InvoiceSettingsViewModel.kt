/*
 * Holds company information for invoice settings in a state flow that starts as Loading and is
 * filled by getCompanyInfo. Edits replace the local state, and saveCompanyInfoToFirestore writes
 * the current data through FirestoreRepo.
 */
package com.dorlebex.walkies.features.settings.invoices

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorlebex.model.firestore.CompanyInformation
import com.dorlebex.network.NetworkResponse
import com.dorlebex.network.repo.FirestoreRepo
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class InvoiceSettingsViewModel @Inject constructor(
    private val firestoreRepo: FirestoreRepo
) : ViewModel() {

    private val _companyInfoState = MutableStateFlow<NetworkResponse<CompanyInformation>>(NetworkResponse.Loading())
    val companyInfoState: StateFlow<NetworkResponse<CompanyInformation>> = _companyInfoState

    fun getCompanyInfo(){
        viewModelScope.launch {
            _companyInfoState.value = firestoreRepo.getCompanyInformation()
        }
    }

    /**
     * The passed object becomes the whole state as Success, and nothing is written until it is
     * saved.
     */
    fun updateCompanyInfo(companyInformation: CompanyInformation){
        _companyInfoState.value = NetworkResponse.Success(companyInformation)
    }

    fun saveCompanyInfoToFirestore(){
        // The data is read before launching, so the save writes the value current at call time,
        // not later edits.
        _companyInfoState.value.data?.let {
            viewModelScope.launch {
                firestoreRepo.updateCompanyInfo(it)
            }
        }
    }

}
