/*
 * Backs the page that adds or edits a service. The service being edited lives in the shared
 * AppRepository editing state, which SelectClientsPageViewModel also changes, while the price
 * stays here as raw text. getService fills both from Firestore, validateService writes the text
 * into the shared service as pence, and updateFirestoreWithService saves that service, so
 * validation must come before saving.
 */
package com.dorlebex.walkies.features.settings.services.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorlebex.core.SafeCurrency
import com.dorlebex.core.number.formatPence
import com.dorlebex.core.number.parseAmount
import com.dorlebex.core.number.penceCurrencyFormat
import com.dorlebex.model.firestore.Service
import com.dorlebex.network.repo.FirestoreRepo
import com.dorlebex.walkies.utils.AppRepository
import java.util.Locale
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class AddServicePageViewModel(
    private val firestoreRepo: FirestoreRepo,
    private val appRepository: AppRepository
) : ViewModel() {

    val serviceState = appRepository.editingServiceState

    /**
     * Raw text of the price field; it becomes pence only inside validateService.
     */
    private val _enteredAmount = MutableStateFlow("")
    val enteredAmount: StateFlow<String> = _enteredAmount

    fun updateService(service: Service) {
        appRepository.updateEditingService(service)
    }

    fun updateAmount(amount: String) {
        _enteredAmount.value = amount
    }

    fun getService(serviceId: String) {
        viewModelScope.launch {
            firestoreRepo.getService(serviceId).let { service ->
                if (service != null) {
                    appRepository.updateEditingService(service)
                    // A missing service leaves both states unchanged; otherwise the stored pence
                    // are formatted for the service's currency and the first character is dropped.
                    _enteredAmount.value = service.amount
                        .formatPence(service.currency)
                        .removeRange(0, 1)
                }
            }
        }
    }

    /**
     * The amount is checked before the title, so AMOUNT_ERROR wins when both are bad, and a valid
     * amount is written to the shared service even if the title then fails.
     */
    fun validateService(service: Service): ServiceValidationResult {
        try {
            val numberFormat = penceCurrencyFormat()
            // Formats the entered text in the default-locale currency format, e.g. "12.5" in a UK
            // locale becomes "£12.50", which the next step turns into 1250 pence, and "1,200"
            // becomes 120000. The field keeps the text as typed, so a second check after a title
            // error reads it again.
            val formatted = numberFormat.format(_enteredAmount.value.parseAmount())
            // Keep the digits and the sign to get the amount in pence
            val amount = formatted
                .filter { it.isDigit() || it == '-' }
                .toInt()
            // The currency is always replaced by the default locale's; with no editing service
            // nothing is written, yet the result can still be OK.
            appRepository.editingServiceState.value?.let { editingService ->
                appRepository.updateEditingService(
                    editingService.copy(
                        amount = amount,
                        currency = SafeCurrency.getInstance(Locale.getDefault()).currencyCode
                    )
                )
            }
        } catch (e: Exception) {
            // Any failure in parsing, formatting or the Int conversion ends here, such as a pence
            // value too large for Int.
            return ServiceValidationResult.AMOUNT_ERROR
        }
        if (service.title.isEmpty())
            return ServiceValidationResult.TITLE_ERROR

        return ServiceValidationResult.OK
    }

    fun updateFirestoreWithService(onComplete: () -> Unit) {
        // An existing service is swapped into the full list by id, keeping its position, and the
        // whole list is written back.
        if (serviceState.value.id.isNotEmpty()) {
            viewModelScope.launch {
                val services = firestoreRepo
                    .getServices()
                    .data
                    .orEmpty()
                    .map { service ->
                        if (service.id == serviceState.value.id) {
                            appRepository.editingServiceState.value!!
                        } else service
                    }
                firestoreRepo.updateServiceOrder(services) { onComplete() }
            }
        } else {
            // A new service gets a fresh id and goes first, and positions are renumbered from
            // zero, e.g. stored positions 0 and 1 become 1 and 2.
            firestoreRepo.getNewServiceId { id ->
                viewModelScope.launch {
                    val services = firestoreRepo
                        .getServices()
                        .data
                        .orEmpty()
                        .sortedBy { it.position }
                        .toMutableList()
                        .apply {
                            add(
                                index = 0,
                                element = appRepository.editingServiceState.value!!.copy(id = id)
                            )
                        }
                        .mapIndexed { i, service -> service.copy(position = i) }
                    firestoreRepo.updateServiceOrder(services) { onComplete() }
                }
            }
        }
    }

    companion object {
        const val NEW_SERVICE_ID = "NEW"
    }
}
