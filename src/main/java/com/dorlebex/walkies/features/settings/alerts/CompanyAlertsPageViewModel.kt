/*
 * Keeps the company's alert settings in one state flow that the page observes: fetch loads them
 * from Firestore, update replaces them locally as the user edits, and save writes the current
 * value back. Edits stay local until save is called, and a later fetch overwrites unsaved edits.
 */
package com.dorlebex.walkies.features.settings.alerts

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorlebex.model.firestore.CompanyNotificationSettings
import com.dorlebex.network.NetworkResponse
import com.dorlebex.network.repo.FirestoreRepo
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class CompanyAlertsPageViewModel(
    private val firestoreRepo: FirestoreRepo
) : ViewModel() {
    private val _notificationSettings: MutableStateFlow<NetworkResponse<CompanyNotificationSettings>> =
        MutableStateFlow(
            NetworkResponse.Loading()
        )

    val notificationSettings: StateFlow<NetworkResponse<CompanyNotificationSettings>> =
        _notificationSettings

    fun fetchNotificationSettings() {
        viewModelScope.launch {
            _notificationSettings.value = firestoreRepo.getCompanyNotificationSettings()
        }
    }

    fun updateNotificationSettings(notificationSettings: CompanyNotificationSettings) {
        _notificationSettings.value = NetworkResponse.Success(notificationSettings)
    }

    fun saveSettingsToFirestore() {
        // Nothing is written when the current response carries no data.
        _notificationSettings.value.data?.let {
            firestoreRepo.saveNotificationSettings(it)
        }
    }
}
