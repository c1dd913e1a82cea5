/*
 * Shows a two-page pager, with pets on page 0 and customers on page 1, and applies the pets the
 * user selects according to the given OnwardAction. Each time the current page changes, the view
 * model loads that page's list. The list filter depends on the action: true for PICK_UP, false for
 * DROP_OFF and null for every other action. The top bar switches between a title bar and a search
 * field. Search text goes to the view model together with the current page. The floating button
 * reads the selected pet ids from the view model and picks up, drops off, edits an appointment,
 * fills in a new appointment or starts an activity. The helpers below supply the button's icon and
 * title and the access information for a new appointment.
 */
package com.dorlebex.walkies.features.activities.selectpets

import android.content.Context
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.material.icons.rounded.ArrowForward
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.Search
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TextField
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberTopAppBarState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.foundation.layout.imePadding
import androidx.lifecycle.lifecycleScope
import com.dorlebex.model.ActivityType
import com.dorlebex.model.firestore.Appointment
import com.dorlebex.model.firestore.Customer
import com.dorlebex.model.firestore.Pet
import com.dorlebex.network.repo.FirestoreRepo
import com.dorlebex.ui.appbar.WalkiesAppBarAction
import com.dorlebex.ui.appbar.WalkiesSmallAppBar
import com.dorlebex.ui.components.buttons.WalkiesExtendedFAB
import com.dorlebex.ui.theme.WalkiesTheme
import com.dorlebex.walkies.R
import com.dorlebex.walkies.features.activities.selectpets.vm.SelectPetsViewModel
import com.dorlebex.walkies.utils.AppRepository
import com.dorlebex.walkies.utils.permissions.PermissionsUtils
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject
import com.dorlebex.ui.dialog.WalkiesAlertDialog

/**
 * Screen for selecting one or more pets. Depending on the [OnwardAction] the selected pets are
 * picked up, dropped off, added to an [Appointment] or used to start an activity.
 */
@OptIn(ExperimentalFoundationApi::class, ExperimentalMaterial3Api::class)
@Composable
fun SelectPetsScreen(
    appRepository: AppRepository = koinInject(),
    viewModel: SelectPetsViewModel = koinViewModel(),
    activityType: ActivityType,
    firestoreRepo: FirestoreRepo = koinInject(),
    onwardAction: OnwardAction
) {
    // Used only for ADD_APPOINTMENT, whose navigation is launched in this owner's lifecycleScope
    // rather than in the composition's coroutine scope.
    val lifecycleOwner = LocalLifecycleOwner.current
    // The filtered pet and customer states feed the pager pages, while the unfiltered dogsState
    // and customersState are what the button reads when it acts.
    val filteredDogsState = viewModel.filteredDogsState.collectAsState()
    val filteredCustomersState = viewModel.filteredCustomersState.collectAsState()
    // Holds the selected pet ids; each action below matches them against Pet.id.
    val selectedDogs by viewModel.selectedDogsState.collectAsState()

    // Set when the button is pressed with nothing selected; both dialog buttons clear it again.
    var showDialog by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()

    val context = LocalContext.current
    // The page count is fixed at 2; the effect below treats page 0 as pets and any other page as
    // customers.
    val pagerState = rememberPagerState { 2 }
    val permissions = viewModel.getPermissions()
    // Keyed on the current page, so swiping or tapping a tab reloads that page's list, and the
    // first composition loads page 0.
    LaunchedEffect(pagerState.currentPage) {
        if (pagerState.currentPage == 0)  when (onwardAction) {
            OnwardAction.PICK_UP -> viewModel.getPets(true)
            OnwardAction.DROP_OFF -> viewModel.getPets(false)
            else -> viewModel.getPets(null)
        } else when (onwardAction) {
            OnwardAction.PICK_UP -> viewModel.getCustomers(true)
            OnwardAction.DROP_OFF -> viewModel.getCustomers(false)
            else -> viewModel.getCustomers(null)
        }
    }

    val appBarState = rememberTopAppBarState()
    // One scroll behaviour and app bar state are shared by both bars, so switching to search and
    // back keeps the collapse state.
    val scrollBehavior = TopAppBarDefaults.exitUntilCollapsedScrollBehavior(appBarState)
    // Chooses which of the two top bars is shown; the search icon sets it and the close icon
    // clears it.
    var openSearch by remember { mutableStateOf(false) }

    val searchTerm by viewModel.searchTermState.collectAsState()
    val keyboardController = LocalSoftwareKeyboardController.current
    Scaffold(
        modifier = Modifier.imePadding(),
        topBar = {
            if (openSearch) {
                // Each edit passes the current page so the view model knows whether to filter pets
                // or customers. Closing the search clears the term for that page, hides the
                // keyboard and restores the title bar.
                WalkiesSmallAppBar(
                    title = "Search",
                    titleComposable = {
                        TextField(
                            value = searchTerm,
                            onValueChange = { viewModel.updateSearchTerm(it, pagerState.currentPage) }
                        )
                    },
                    containerColor = Color.White,
                    navAction = WalkiesAppBarAction(
                        Icons.Rounded.Close,
                        onClick = {
                            viewModel.updateSearchTerm("", pagerState.currentPage)
                            keyboardController?.hide()
                            openSearch = false
                        }),
                    actions = emptyList(),
                    scrollBehavior = scrollBehavior
                ) {
                    // SearchBarContent returns a composable lambda, which is invoked at once with
                    // the trailing ().
                    SearchBarContent(viewModel, pagerState, viewModel.searchTermState.collectAsState())()
                }
            } else {
                WalkiesSmallAppBar(
                    title = "Select Pets",
                    containerColor = Color.White,
                    navAction = WalkiesAppBarAction(
                        Icons.Rounded.ArrowBack,
                        onClick = { appRepository.navController?.popBackStack() }),
                    actions = listOf(
                        WalkiesAppBarAction(
                            Icons.Rounded.Search,
                            onClick = { openSearch = true })
                    ),
                    scrollBehavior = scrollBehavior
                ) {
                    // Same pattern: the returned lambda draws the tabs, using scope to keep them
                    // in step with the pager.
                    TabSelectorPagerSync(pagerState, scope, viewModel)()
                }
            }
        },
        floatingActionButton = {
            WalkiesExtendedFAB(
                modifier = Modifier,
                onClick = {
                    if (selectedDogs.isEmpty()) showDialog = true
                    else {
                        // Every branch maps the selected ids back to Pet objects from the loaded
                        // pet list; while that list has no data, each branch works with an empty
                        // list.
                        when (onwardAction) {
                            OnwardAction.PICK_UP -> {
                                // Selected pets are taken from the whole list, so a pet hidden
                                // by a search term is still sent. A list with no data sends an
                                // empty list.
                                viewModel.pickupPets(viewModel.dogsState.value.data?.filter { it.id in selectedDogs }
                                    ?: emptyList()) {
                                    // The wording depends on the selection count: two selected ids
                                    // give "Pets picked up" and one gives "Pet picked up".
                                    appRepository.showSnackbar(
                                        if (selectedDogs.size > 1) "Pets picked up" else "Pet picked up",
                                        confirmationIcon = true
                                    )
                                }
                                // Navigation goes back right after pickupPets is called; it does
                                // not wait for the completion lambda, which shows its snackbar
                                // through appRepository.
                                appRepository.navController?.popBackStack()
                            }

                            // Mirrors PICK_UP but calls dropOffPets and uses the drop-off wording.
                            OnwardAction.DROP_OFF -> {
                                viewModel.dropOffPets(viewModel.dogsState.value.data?.filter { it.id in selectedDogs }
                                    ?: emptyList()) {
                                    appRepository.showSnackbar(
                                        if (selectedDogs.size > 1) "Pets dropped off" else "Pet dropped off",
                                        confirmationIcon = true
                                    )
                                }
                                appRepository.navController?.popBackStack()
                            }

                            // If no appointment is being edited, nothing happens here, including
                            // no navigation back.
                            OnwardAction.APPOINTMENT_DETAILS -> {
                                val appointment = appRepository.editingAppointmentState.value.data
                                appointment?.let { a ->
                                    val petList: MutableList<Pet> = mutableListOf()
                                    petList
                                        .addAll(viewModel.dogsState.value.data?.filter { it.id in selectedDogs }
                                            ?: emptyList())
                                    // Pets already on the appointment are appended after the new
                                    // selection. distinctBy keeps the first occurrence, so a pet
                                    // in both lists keeps the entry from the loaded pet list.
                                    petList
                                        .addAll(a.pets)
                                    // For example, with the new selection [P1, P2] and existing
                                    // pets [P2, P3], the appointment ends up with P1, P2 and P3,
                                    // and P2 is the loaded copy.
                                    appRepository.updateEditingAppointment(
                                        a.copy(
                                            pets = petList.distinctBy { it.id })
                                    )
                                    appRepository.navController?.popBackStack()
                                }
                            }

                            // Fills in the appointment being created, then moves on to choosing
                            // team members.
                            OnwardAction.ADD_APPOINTMENT -> {
                                val pets =
                                    viewModel.dogsState.value.data?.filter { it.id in selectedDogs }
                                        ?: emptyList()
                                // If no creation is in flight the value stays null. customerIDs
                                // keeps one id per owner in first-seen order, so pets owned by A,
                                // A and B give [A, B].
                                appRepository.inFlightAppointmentCreation.value =
                                    appRepository.inFlightAppointmentCreation.value?.copy(
                                        pets = pets,
                                        customerIDs = pets.distinctBy { it.customerID }
                                            .map { it.customerID },
                                        accessInformation = getAccessInfo(
                                            viewModel.customersState.value.data, pets
                                        )
                                    )
                                // navigate() runs in a coroutine tied to the lifecycle owner's
                                // scope, not in the rememberCoroutineScope above.
                                lifecycleOwner.lifecycleScope.launch {
                                    TeamMembersNavigation(firestoreRepo, appRepository).navigate()
                                }
                            }
                            // Walks and taxi trips are started from the trailing lambda given to
                            // requestLocationPermissions, and the other lambda is empty. All other
                            // activity types start a sitting activity straight away, with no
                            // permission request.
                            OnwardAction.START_ACTIVITY -> {
                                if (activityType == ActivityType.walk || activityType == ActivityType.taxi) {
                                    PermissionsUtils.requestLocationPermissions(context, {}) {
                                        viewModel.startWalkActivity(activityType, appRepository.navController, context)
                                    }
                                } else viewModel.startSittingActivity(activityType, appRepository.navController, context)
                            }
                        }
                    }
                },
                icon = onwardAction.fabIcon(),
                title = onwardAction.fabTitle()
            )
        },
        containerColor = WalkiesTheme.colors.backgroundLight,
    ) { topPadding ->
        HorizontalPager(
            state = pagerState,
            modifier = Modifier
                .fillMaxSize()
                .padding(top = topPadding.calculateTopPadding()),
        ) { page ->
            with(PetsPagerPage(filteredDogsState, viewModel, filteredCustomersState)) { Page(page) }
        }

        // Drawn inside the Scaffold content, after the pager, only while the flag is set.
        if (showDialog) {
            WalkiesAlertDialog(
                title = stringResource(R.string.select_pets),
                text = stringResource(R.string.must_select_pet_dialog_text),
                confirmText = stringResource(R.string.ok),
                onConfirm = { showDialog = false },
                onDismiss = { showDialog = false },
            )
        }
    }
}

/**
 * Returns access information only when every selected pet has the same customerID. Pets from C1
 * and C1 give C1's accessInformation, pets from C1 and C2 give null, and an empty selection or
 * null customers also give null. The shared owner must be in customers, because first throws when
 * nothing matches.
 */
fun getAccessInfo(customers: List<Customer>?, selectedPets: List<Pet>): String? {
    return if (customers != null && selectedPets.distinctBy { it.customerID }.size == 1) {
        customers.first { it.id == selectedPets[0].customerID }.accessInformation
    } else null
}

/**
 * The when has no else branch, so every new OnwardAction needs its own case here. Actions that
 * finish on this screen get a check icon, and those that lead to another step get a forward arrow.
 */
fun OnwardAction.fabIcon() = when (this) {
    OnwardAction.PICK_UP -> Icons.Rounded.Check
    OnwardAction.DROP_OFF -> Icons.Rounded.Check
    OnwardAction.APPOINTMENT_DETAILS -> Icons.Rounded.Check
    OnwardAction.ADD_APPOINTMENT -> Icons.Rounded.ArrowForward
    OnwardAction.START_ACTIVITY -> Icons.Rounded.ArrowForward
}

/**
 * Like fabIcon, this is exhaustive over OnwardAction; the three actions that finish here share
 * "Done", while the other two show "Next" and "Start".
 */
fun OnwardAction.fabTitle() = when (this) {
    OnwardAction.PICK_UP,
    OnwardAction.DROP_OFF,
    OnwardAction.APPOINTMENT_DETAILS -> "Done"
    OnwardAction.ADD_APPOINTMENT -> "Next"
    OnwardAction.START_ACTIVITY -> "Start"
}
