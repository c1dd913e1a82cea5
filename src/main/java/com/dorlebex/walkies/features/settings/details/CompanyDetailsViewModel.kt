/*
 * Keeps the company information fetched through FirestoreRepo in a state flow for the settings
 * screen to observe, beginning in Loading until getInfo replaces it with the repository's
 * response. Logo and name edits both act on the data already held, and do nothing while there is
 * none.
 */
package com.dorlebex.walkies.features.settings.details

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorlebex.model.firestore.CompanyInformation
import com.dorlebex.network.NetworkResponse
import com.dorlebex.network.repo.FirestoreRepo
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class CompanyDetailsViewModel @Inject constructor(
    private val firestoreRepo: FirestoreRepo
) : ViewModel() {

    /**
     * Stays Loading until getInfo's coroutine stores the repository result.
     */
    private val _companyInfoState = MutableStateFlow<NetworkResponse<CompanyInformation>>(NetworkResponse.Loading())
    val companyInfoState: StateFlow<NetworkResponse<CompanyInformation>> = _companyInfoState

    fun getInfo(){
        viewModelScope.launch {
            _companyInfoState.value = firestoreRepo.getCompanyInformation()
        }
    }

    fun getCompanyId(): String?{
        return firestoreRepo.user?.companyID
    }


    fun updateCompanyLogo(url: String) {
        viewModelScope.launch {
            // The repository write runs before the local state changes, so observers see the new
            // logo only after that call returns.
            companyInfoState.value.data?.let {
                firestoreRepo.updateCompanyInfo(it.copy(logo = url))
                _companyInfoState.value = NetworkResponse.Success(it.copy(logo = url))
            }
        }
    }

    fun updateCompanyName(name: String) {
        // This change stays in local state only and reaches Firestore when saveCompanyInfo is
        // called.
        _companyInfoState.value.data?.let {
            _companyInfoState.value = NetworkResponse.Success(it.copy(name = name))
        }
    }

    fun saveCompanyInfo(){
        viewModelScope.launch {
            companyInfoState.value.data?.let {
                firestoreRepo.updateCompanyInfo(it)
            }
        }
    }

}
