/*
 * Lets the user set a quantity for each service with steppers and builds the appointment's
 * additional services from those counts. The counts live in the view model keyed by service index.
 * On Done they are matched back to the loaded list and written to either the creation draft or the
 * editing appointment.
 */
package com.dorlebex.walkies.features.home.appointments.details.pages

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import com.dorlebex.ui.stepper.WalkiesStepper
import com.dorlebex.walkies.features.home.appointments.details.pages.vm.SelectAdditionalServicesPageViewModel
import com.dorlebex.walkies.utils.AppRepository
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject

/**
 * Sets how many of each service come on top of the primary one. In the creation flow they go
 * into the in-flight appointment and the dates come next; from the details screen
 * ([isAdditional]) they replace the edited appointment's additional services and the page closes.
 */
@Composable
fun SelectAdditionalServicesPage(
    isAdditional: Boolean = false,
    model: SelectAdditionalServicesPageViewModel = koinViewModel(),
    repository: AppRepository = koinInject(),
) {
    val servicesState by model.services.collectAsState()
    val numberSelected by model.numberSelected.collectAsState()
    // This runs once on entering the composition and loads the list that the steppers' indices
    // point into.
    LaunchedEffect(Unit) {
        model.getServices()
    }

    // Example: with counts {0: 2, 5: 1} and four services loaded, index 5 has no service and is
    // dropped, leaving one service copied with quantity 2. If the load failed, the list is empty
    // and every count is dropped.
    ServicesPickerScaffold("Additional Services", isAdditional, servicesState, repository, onDone = {
        val services = servicesState.data.orEmpty()
        val additionalServices = numberSelected.mapNotNull { (index, quantity) ->
            services.getOrNull(index)?.copy(quantity = quantity)
        }
        if (isAdditional) {
            // If no appointment is being edited, nothing is written but the page still closes.
            repository.editingAppointmentState.value.data?.let {
                repository.updateEditingAppointment(it.copy(additionalServices = additionalServices))
            }
            repository.navController?.popBackStack()
        } else {
            // With no draft in flight, the draft stays null and the flow still moves on to the
            // dates.
            repository.inFlightAppointmentCreation.value =
                repository.inFlightAppointmentCreation.value?.copy(additionalServices = additionalServices)
            repository.navController?.navigate("select_dates")
        }
    }) { index ->
        WalkiesStepper(
            fill = false,
            value = numberSelected[index] ?: 0,
            onChanged = { model.updateNumberSelected(index, it) }
        )
    }
}
