/*
 * Shows an appointment's team members as tappable cards in a scrolling white column, and lets the
 * user remove one of them through a modal bottom sheet. Tapping a card stores that member's id in
 * local state, which opens the sheet. Choosing the removal option builds a team list without that
 * id, sends a copy of the appointment to the view model, hides the sheet and then clears the
 * stored id.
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
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.dorlebex.model.firestore.Appointment
import com.dorlebex.ui.components.cards.InfoCard
import com.dorlebex.ui.components.cards.InfoCardData
import com.dorlebex.ui.components.sheet.SheetOption
import com.dorlebex.ui.components.sheet.SheetOptionData
import com.dorlebex.ui.space.SafeNavBarSpace
import com.dorlebex.ui.space.SpaceH
import com.dorlebex.ui.theme.WalkiesTheme
import com.dorlebex.walkies.features.home.appointments.details.vm.AppointmentDetailsViewModel

import kotlinx.coroutines.launch

@Composable
fun AppointmentTeam(
    appointment: Appointment,
    viewModel: AppointmentDetailsViewModel,
) {
    val coroutineScope = rememberCoroutineScope()
    // Holds the id of the member picked for the sheet, so it records both which member is chosen
    // and whether the sheet is open; null means closed.
    val showBottomSheet = remember { mutableStateOf<String?>(null) }
    // With the partial state skipped, the sheet opens straight to full height.
    val bottomSheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true,
    )

    // The sheet is only in the composition while an id is stored, so clearing the id removes it.
    if (showBottomSheet.value != null) {
        ModalBottomSheet(
            onDismissRequest = { showBottomSheet.value = null },
            sheetState = bottomSheetState,
            containerColor = WalkiesTheme.colors.backgroundMedium,
            contentWindowInsets = { WindowInsets(0.dp) },
        ) {
            SheetOption(
                data = SheetOptionData(
                    icon = Icons.Rounded.DeleteOutline,
                    title = "Remove From Appointment",
                    textTint = WalkiesTheme.colors.danger,
                    iconTint = WalkiesTheme.colors.danger,
                    onClick = {
                        val newTeam = appointment.teamMembers.toMutableList()
                            .apply {
                                // Drops every member whose id matches, so duplicates are all
                                // removed. If nothing matches, the list stays the same but the
                                // update is still sent.
                                removeIf { it.id == showBottomSheet.value }
                            }
                        viewModel.updateAppointment(
                            appointment.copy(teamMembers = newTeam)
                        )
                        coroutineScope.launch {
                            // hide() suspends until the animation ends. invokeOnCompletion clears
                            // the id only afterwards, and also if the job is cancelled, so the
                            // sheet is not removed mid-animation.
                            bottomSheetState.hide()
                        }.invokeOnCompletion { showBottomSheet.value = null }
                    }
                )
            )
            // The content insets are set to zero, so this spacer supplies the bottom room instead.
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
        // Cards follow the order of teamMembers, and a null picture is passed as an empty string.
        appointment.teamMembers.forEach { teamMember ->
            InfoCard(
                data = InfoCardData(
                    title = teamMember.name,
                    subtitle = teamMember.role,
                    photoUrl = teamMember.picture.orEmpty()
                ),
                onClick = { showBottomSheet.value = teamMember.id }
            )
        }
    }
}
