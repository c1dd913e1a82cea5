/*
 * Lists an appointment's pets as tappable cards and lets the user drop one from the appointment
 * through a bottom sheet. Tapping a card stores that pet's id in a nullable state, and a non-null
 * id puts the modal sheet into composition. The sheet's single option filters that pet out and
 * hands an updated copy of the appointment to the view model. The sheet then animates away before
 * the id is cleared, which removes it from composition again.
 */
package com.dorlebex.walkies.features.home.appointments.details.tabs

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.DeleteOutline
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.dorlebex.model.firestore.Appointment
import com.dorlebex.model.firestore.formatOwners
import com.dorlebex.ui.components.cards.InfoCard
import com.dorlebex.ui.components.cards.InfoCardData
import com.dorlebex.ui.components.sheet.SheetOption
import com.dorlebex.ui.components.sheet.SheetOptionData
import com.dorlebex.ui.space.SafeNavBarSpace
import com.dorlebex.ui.space.SpaceH
import com.dorlebex.ui.theme.WalkiesTheme
import com.dorlebex.walkies.features.home.appointments.details.vm.AppointmentDetailsViewModel

import kotlinx.coroutines.launch

@ExperimentalMaterial3Api
@Composable
fun AppointmentPets(
    appointment: Appointment,
    viewModel: AppointmentDetailsViewModel
    ) {

    val scope = rememberCoroutineScope()
    // Holds the id of the pet whose card was tapped, or null when no sheet is shown, so one value
    // both opens the sheet and names the pet to remove.
    val showBottomSheet: MutableState<String?> = remember { mutableStateOf(null) }
    // Skipping partial expansion makes the sheet open fully and hide in one step.
    val bottomSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    // Remove From Appointment Option
    if(showBottomSheet.value != null) {
        ModalBottomSheet(
            onDismissRequest = { showBottomSheet.value = null },
            sheetState = bottomSheetState,
            containerColor = WalkiesTheme.colors.backgroundMedium,
            contentWindowInsets = { WindowInsets(0.dp) }
        ) {
            // The click reads the selected id before the completion callback clears it. removeIf
            // drops every pet with that id, so duplicate ids all go, while an id matching nothing
            // leaves the list unchanged but still sends the update. The state is cleared only
            // after hide() finishes, so the sheet slides out instead of vanishing.
            SheetOption(
                data = SheetOptionData(
                    icon = Icons.Rounded.DeleteOutline,
                    iconTint = WalkiesTheme.colors.danger,
                    title = "Remove From Appointment",
                    textTint = WalkiesTheme.colors.danger,
                    onClick = {
                        val pets = appointment.pets.toMutableList()
                        pets.removeIf { it.id == showBottomSheet.value }

                        viewModel.updateAppointment(appointment.copy(
                            pets = pets
                        ))

                        scope.launch { bottomSheetState.hide() }
                            .invokeOnCompletion { showBottomSheet.value = null }
                    }
                )
            )

            SafeNavBarSpace()
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        SpaceH()

        // Builds one card per pet in list order, so an empty list leaves only the top spacer.
        appointment.pets.forEach {
            InfoCard(onClick = { showBottomSheet.value = it.id }, data = InfoCardData(
                photoUrl = it.picture ?: "",
                title = it.name,
                subtitle = it.formatOwners()
            ))
        }
    }
}
