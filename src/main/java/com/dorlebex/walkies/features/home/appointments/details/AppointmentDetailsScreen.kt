/*
 * Edits one appointment in a five-tab pager. Every page reads the appointment held in the
 * repository's editing state and writes changes through the view model. On first entry that state
 * is filled from the in-flight creation draft or by loading the id. The top bar's actions follow
 * the current tab and open sub-pages that change the same editing state. The floating button
 * either accepts or declines a requested appointment, or validates and saves it, and every path
 * closes the screen by popping back.
 */
package com.dorlebex.walkies.features.home.appointments.details

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.GroupAdd
import androidx.compose.material.icons.rounded.Pets
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberTopAppBarState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.nestedScroll
import com.dorlebex.model.firestore.AppointmentStatus
import com.dorlebex.model.ui.tabs.AppointmentDetailsTabs
import com.dorlebex.network.NetworkResponse
import com.dorlebex.ui.WalkiesTabBar
import com.dorlebex.ui.appbar.WalkiesAppBarAction
import com.dorlebex.ui.appbar.WalkiesSmallAppBar
import com.dorlebex.ui.components.buttons.WalkiesExtendedFAB
import com.dorlebex.ui.error.FullscreenError
import com.dorlebex.ui.loading.FullscreenLoading
import com.dorlebex.ui.space.SpaceW
import com.dorlebex.ui.theme.WalkiesTheme
import com.dorlebex.walkies.features.home.appointments.details.tabs.AppointmentDate
import com.dorlebex.walkies.features.home.appointments.details.tabs.AppointmentNotes
import com.dorlebex.walkies.features.home.appointments.details.tabs.AppointmentPets
import com.dorlebex.walkies.features.home.appointments.details.tabs.AppointmentServices
import com.dorlebex.walkies.features.home.appointments.details.tabs.AppointmentTeam
import com.dorlebex.walkies.features.home.appointments.details.vm.AppointmentDetailsViewModel
import com.dorlebex.walkies.features.home.appointments.details.vm.AppointmentDetailsViewModel.Companion.NEW_APPOINTMENT
import com.dorlebex.walkies.features.home.appointments.details.vm.AppointmentValid
import com.dorlebex.walkies.utils.AppRepository
import com.dorlebex.walkies.utils.nav.WalkiesNav
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject

/**
 * Shows the appointment being edited in five tabs. "NEW" starts from the appointment built by the
 * creation flow; any other id is loaded. A requested appointment is accepted or declined here,
 * any other one is saved.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AppointmentDetailsScreen(
    appointmentId: String,
    viewModel: AppointmentDetailsViewModel = koinViewModel(),
    repository: AppRepository = koinInject(),
) {
    // It is collected as state so the pager and floating button recompose whenever a sub-page or
    // the view model replaces the editing appointment. Loading and Failure replace the whole body.
    val appointmentState by repository.editingAppointmentState.collectAsState()
    // Page indices map to this list for the tab bar, for each page's content and for the app bar
    // actions, so all three follow its order.
    val tabs = listOf(
        AppointmentDetailsTabs.Pets,
        AppointmentDetailsTabs.Date,
        AppointmentDetailsTabs.Services,
        AppointmentDetailsTabs.Notes,
        AppointmentDetailsTabs.Team
    )
    val pagerState = rememberPagerState(pageCount = { tabs.size })
    val scope = rememberCoroutineScope()
    val scrollBehavior = TopAppBarDefaults.pinnedScrollBehavior(rememberTopAppBarState())
    // This drives the Save button's loading indicator. It is set just before the save starts and
    // cleared only in the save's completion callback.
    val saving = remember { mutableStateOf(false) }

    // The callers clear the editing appointment before opening this screen, so coming back from a
    // sub-page keeps the edits made so far.
    LaunchedEffect(appointmentId) {
        // The effect is keyed on appointmentId, so it runs on first entry and again only if the id
        // changes. An appointment already held is never reloaded here.
        if (repository.editingAppointmentState.value.data == null) {
            if (appointmentId == NEW_APPOINTMENT) {
                // For a new appointment with no creation draft, nothing is set and the editing
                // state stays as it was.
                repository.inFlightAppointmentCreation.value?.let { viewModel.updateAppointment(it) }
            } else {
                // Any id other than NEW_APPOINTMENT is treated as an existing appointment to
                // fetch.
                viewModel.getAppointment(appointmentId)
            }
        }
    }

    Scaffold(
        modifier = Modifier.nestedScroll(scrollBehavior.nestedScrollConnection),
        topBar = {
            WalkiesSmallAppBar(
                title = if (appointmentId == NEW_APPOINTMENT) "New Appointment" else "Appointment Details",
                containerColor = Color.White,
                navAction = WalkiesAppBarAction(Icons.Rounded.ArrowBack) {
                    // Back pops without saving. This screen does not clear the editing
                    // appointment.
                    repository.navController?.popBackStack()
                },
                // Pets and team members are added from their own tabs.
                actions = when (tabs[pagerState.currentPage]) {
                    // The pet picker route is fixed and carries no appointment id, unlike the team
                    // route below.
                    AppointmentDetailsTabs.Pets -> listOf(WalkiesAppBarAction(Icons.Rounded.Pets) {
                        repository.navController?.navigate("select_pets_appointment_details_modal")
                    })
                    AppointmentDetailsTabs.Team -> listOf(WalkiesAppBarAction(Icons.Rounded.GroupAdd) {
                        // The team route is built from this screen's own id, so for a new
                        // appointment it receives NEW_APPOINTMENT.
                        repository.navController?.navigate(WalkiesNav.RouteCreator.addTeamMembers(appointmentId))
                    })
                    else -> emptyList()
                },
                scrollBehavior = scrollBehavior,
                content = {
                    WalkiesTabBar(pagerState, tabs) { page ->
                        scope.launch { pagerState.animateScrollToPage(page) }
                    }
                }
            )
        },
        floatingActionButton = {
            val appointment = appointmentState.data ?: return@Scaffold
            if (appointment.status == AppointmentStatus.requested.name) {
                // A requested appointment shows only Decline and Accept, with no Save. Both pop
                // back straight after calling the view model, without waiting for a result.
                Row {
                    WalkiesExtendedFAB(
                        modifier = Modifier,
                        onClick = {
                            viewModel.declineAppointment()
                            repository.navController?.popBackStack()
                        },
                        icon = Icons.Rounded.Close,
                        title = "Decline"
                    )
                    SpaceW()
                    WalkiesExtendedFAB(
                        modifier = Modifier,
                        onClick = {
                            viewModel.acceptAppointment()
                            repository.navController?.popBackStack()
                        },
                        icon = Icons.Rounded.Check,
                        title = "Accept"
                    )
                }
            } else {
                // Save is shown for every status other than requested.
                WalkiesExtendedFAB(
                    modifier = Modifier,
                    onClick = {
                        when (viewModel.validateAppointment()) {
                            // Only a valid appointment is saved. Every other result shows a
                            // snackbar and keeps the screen open so the user can correct it.
                            AppointmentValid.OK -> {
                                // The flag is set before the save call so the button shows loading
                                // for the whole write.
                                saving.value = true
                                viewModel.saveAppointmentToFirestore {
                                    // Unlike Accept and Decline, Save leaves the screen only once
                                    // the save reports completion.
                                    saving.value = false
                                    repository.navController?.popBackStack()
                                }
                            }
                            AppointmentValid.END_BEFORE_START -> repository.showSnackbar("The end must be after the start")
                            AppointmentValid.NO_PETS -> repository.showSnackbar("Please add at least one pet")
                            AppointmentValid.UNKNOWN_ERROR -> repository.showSnackbar("Sorry something went wrong")
                        }
                    },
                    icon = Icons.Rounded.Check,
                    title = "Save",
                    loading = saving.value
                )
            }
        }
    ) { padding ->
        when (val state = appointmentState) {
            is NetworkResponse.Loading -> FullscreenLoading(WalkiesTheme.colors.backgroundLight)
            is NetworkResponse.Failure -> FullscreenError()
            else -> state.data?.let { appointment ->
                HorizontalPager(
                    state = pagerState,
                    modifier = Modifier
                        .padding(top = padding.calculateTopPadding())
                        .fillMaxSize()
                        .background(WalkiesTheme.colors.backgroundLight)
                ) { page ->
                    when (tabs[page]) {
                        // Every tab gets the same appointment and view model, so a change made on
                        // one tab shows on the others once the editing state updates.
                        AppointmentDetailsTabs.Pets -> AppointmentPets(appointment, viewModel)
                        AppointmentDetailsTabs.Date -> AppointmentDate(appointment, viewModel)
                        AppointmentDetailsTabs.Services -> AppointmentServices(appointment = appointment, viewModel = viewModel)
                        AppointmentDetailsTabs.Notes -> AppointmentNotes(appointment, viewModel)
                        AppointmentDetailsTabs.Team -> AppointmentTeam(appointment, viewModel)
                    }
                }
            }
        }
    }
}
