/*
 * Holds the draft text of a broadcast to all customers and the company information needed to send
 * it. getCompanyInformation must have stored data before sendToAll does anything.
 */
package com.dorlebex.walkies.features.home.inbox.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorlebex.model.firestore.CompanyInformation
import com.dorlebex.network.NetworkResponse
import com.dorlebex.network.repo.FirestoreRepo
import com.dorlebex.network.repo.FunctionsRepo
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class MessageAllClientsViewModel(
    private val functionsRepo: FunctionsRepo,
    private val firestoreRepo: FirestoreRepo,

    ) : ViewModel() {

    private val _message = MutableStateFlow("")
    val message: StateFlow<String> = _message

    private val _companyInfoState = MutableStateFlow<NetworkResponse<CompanyInformation>>(NetworkResponse.Loading())
    val companyInfoState: StateFlow<NetworkResponse<CompanyInformation>> = _companyInfoState

    fun getCompanyInformation (){
        viewModelScope.launch{
            _companyInfoState.value = firestoreRepo.getCompanyInformation()
        }
    }

    fun updateMessage(string: String) {
        _message.value = string
    }

    /**
     * Returns silently, calling neither callback, while the company state holds no data, for
     * example while it is still Loading.
     */
    fun sendToAll(onFailure: () -> Unit, onSuccess: () -> Unit){
        val companyInfo = _companyInfoState.value.data
        if (companyInfo != null) {
            val message = message.value
            val user= firestoreRepo.user
            // A missing user gives an empty company ID, which is still sent.
            val companyID = user?.companyID ?:""

            // The message is read at call time, and the outcome reaches the caller only through
            // the forwarded callbacks.
            functionsRepo.sendMessageToAllCustomers(message, companyID, companyInfo, onFailure = { onFailure() }, onSuccess = { onSuccess() })
        }
    }

}
