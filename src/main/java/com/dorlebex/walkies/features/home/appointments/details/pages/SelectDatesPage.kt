/*
 * Lets the user pick start and end dates for the appointment being created before it moves on to
 * the details page. The page copies the repository's in-flight appointment into local Compose
 * state. The date picker edits only that copy, and the repository is written only when the Next
 * button's check passes. Going back discards the edits. A boolean state flag controls the error
 * dialog, which the FAB raises and the dialog clears.
 */
package com.dorlebex.walkies.features.home.appointments.details.pages

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.material.icons.rounded.ArrowForward
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberTopAppBarState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext

import com.dorlebex.model.firestore.Appointment
import com.dorlebex.ui.appbar.WalkiesAppBarAction
import com.dorlebex.ui.appbar.WalkiesSmallAppBar
import com.dorlebex.ui.components.buttons.WalkiesExtendedFAB
import com.dorlebex.ui.theme.WalkiesTheme
import com.dorlebex.walkies.features.home.appointments.details.compasables.AppointmentDateContent
import com.dorlebex.walkies.utils.AppRepository
import com.dorlebex.walkies.utils.nav.WalkiesNav

import org.koin.compose.koinInject

import com.dorlebex.ui.dialog.WalkiesAlertDialog

/**
 * A creation-mode page where the user is presented with a date picker in order
 * to select the dates they would like this appointment to be on. Upon pressing the FAB to
 * proceed, the [AppRepository.inFlightAppointmentCreation] will be updated with the new dates,
 * then navigation to the appointment details page will occur. If no appointment is present or
 * the end date is not after the start date, an invalid-dates dialog is shown instead.
 */
@Composable
fun SelectDatesPage(
    repository: AppRepository = koinInject(),
) {
    val context = LocalContext.current
    val topAppBarState = rememberTopAppBarState()
    // The pinned behavior keeps the bar fixed while content scrolls. It only receives scroll
    // events because the Scaffold modifier below attaches its nestedScrollConnection.
    val topAppBarBehavior = TopAppBarDefaults.pinnedScrollBehavior(topAppBarState)
    // remember reads the repository value once, on first composition. Later changes to the
    // repository's value are not picked up here, and local edits stay private until Next commits
    // them.
    val localAppointment = remember { mutableStateOf(repository.inFlightAppointmentCreation.value) }
    val showInvalidDateDialog = remember { mutableStateOf(false) }

    // The dialog is composed only while the flag is true. Confirming and dismissing both reset the
    // flag, so the dialog closes either way.
    if (showInvalidDateDialog.value)
        WalkiesAlertDialog(
            title = "Invalid Dates",
            text = "End date must be after the start date",
            confirmText = "OK",
            onConfirm = { showInvalidDateDialog.value = false },
            onDismiss = { showInvalidDateDialog.value = false },
        )

    Scaffold(
        modifier = Modifier.nestedScroll(topAppBarBehavior.nestedScrollConnection),
        topBar = {
            WalkiesSmallAppBar(
                title = "Select Dates",
                containerColor = Color.White,
                navAction = WalkiesAppBarAction(
                    icon = Icons.Rounded.ArrowBack,
                    onClick = { repository.navController?.popBackStack() },
                ),
                actions = emptyList(),
                scrollBehavior = topAppBarBehavior,
            )
        },
        floatingActionButton = {
            WalkiesExtendedFAB(
                modifier = Modifier,
                onClick = {
                    val appointment = localAppointment.value
                    if (appointment != null) {
                        // The comparison is strict, so a start equal to the end is rejected. For
                        // example, identical start and end values fall to the else branch and open
                        // the dialog.
                        if (appointment.startDate < appointment.endDate) {
                            repository.inFlightAppointmentCreation.value = localAppointment.value
                            // navController is nullable. If it is null, the repository has already
                            // been updated at this point but no navigation happens.
                            repository.navController?.navigate(
                                WalkiesNav.RouteCreator.appointmentDetails("NEW"),
                            ) {
                                // Before the details route is pushed, the entry with this route
                                // and every entry above it are removed from the back stack.
                                // Pressing back from details therefore does not return to these
                                // pages.
                                popUpTo("select_pets_add_appointment") { inclusive = true }
                            }
                        } else showInvalidDateDialog.value = true
                    } else showInvalidDateDialog.value = true
                },
                icon = Icons.Rounded.ArrowForward,
                title = "Next",
            )
        },
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(WalkiesTheme.colors.backgroundLight)
                .padding(top = paddingValues.calculateTopPadding()),
        ) {
            // A null local appointment is shown as a default Appointment(). The first edit stores
            // a non-null value through updateAppointment, which lets the Next check proceed.
            AppointmentDateContent(
                modifier = Modifier,
                appointment = localAppointment.value ?: Appointment(),
                hideAllDay = true,
                updateAppointment = { localAppointment.value = it },
            )
        }
    }
}
