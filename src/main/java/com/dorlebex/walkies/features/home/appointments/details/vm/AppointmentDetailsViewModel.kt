/*
 * Backs an appointment details screen: it loads one appointment from FirestoreRepo and lets it be
 * edited, validated, saved, accepted or declined. The appointment in progress lives in
 * AppRepository's shared editing state, not in this view model, and is filled by getAppointment or
 * updateAppointment. While that state is empty, save, accept and decline do nothing and validation
 * returns UNKNOWN_ERROR.
 */
package com.dorlebex.walkies.features.home.appointments.details.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorlebex.model.firestore.Appointment
import com.dorlebex.network.NetworkResponse
import com.dorlebex.network.repo.FirestoreRepo
import com.dorlebex.walkies.utils.AppRepository
import kotlinx.coroutines.launch

class AppointmentDetailsViewModel(
    private val firestoreRepo: FirestoreRepo,
    private val appRepository: AppRepository
) : ViewModel() {

    fun getAppointment(appointmentId: String) {
        viewModelScope.launch {
            val response = firestoreRepo.getAppointment(appointmentId)
            response.data?.let { appointment ->
                if (appRepository.originalAppointmentState.value == null) {
                    appRepository.originalAppointmentState.value = appointment
                }

                appRepository.updateEditingAppointment(appointment)
            }
        }
    }

    fun updateAppointment(appointment: Appointment) {
        appRepository.updateEditingAppointment(appointment)
    }

    fun saveAppointmentToFirestore(onComplete: () -> Unit) {
        // Returns early without calling onComplete when nothing is being edited.
        val appointment = appRepository.editingAppointmentState.value.data ?: return
        viewModelScope.launch {
            firestoreRepo.updateAppointment(appointment) {
                onComplete()
            }
        }
    }

    fun validateAppointment(): AppointmentValid {
        val appointment = appRepository.editingAppointmentState.value.data
        if (appointment != null) {
            println(appointment.startDate.compareTo(appointment.endDate))
            // Only a compareTo result of exactly 1 reports END_BEFORE_START, so equal dates give 0
            // and pass; dates are checked before pets.
            return if (appointment.startDate.compareTo(appointment.endDate) == 1) {
                AppointmentValid.END_BEFORE_START
            } else if (appointment.pets.isEmpty()) {
                AppointmentValid.NO_PETS
            } else {
                AppointmentValid.OK
            }
        }
        return AppointmentValid.UNKNOWN_ERROR
    }

    fun acceptAppointment() {
        val appointment = appRepository.editingAppointmentState.value.data ?: return
        firestoreRepo.acceptAppointment(appointment)
    }

    fun declineAppointment() {
        val appointment = appRepository.editingAppointmentState.value.data ?: return
        firestoreRepo.declineAppointment(appointment)
    }

    companion object {
        const val NEW_APPOINTMENT = "NEW"
    }
}
