/*
 * Two service pickers share one frame. The primary-service page supplies a single-choice checkbox
 * per service and a Done or Next handler, and ServicesPickerScaffold draws the loaded services, or
 * a loading or error screen in their place. The checked row is an index into the loaded list held
 * by the view model; on Done it is turned back into a service with quantity 1. unitPrice builds
 * each row's subtitle from the service's amount and cadence.
 */
package com.dorlebex.walkies.features.home.appointments.details.pages

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.material.icons.rounded.ArrowForward
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberTopAppBarState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.nestedScroll
import com.dorlebex.core.number.formatPence
import com.dorlebex.model.firestore.SERVICE_CADENCE_PER_DAY
import com.dorlebex.model.firestore.Service
import com.dorlebex.model.firestore.toServiceType
import com.dorlebex.network.NetworkResponse
import com.dorlebex.ui.appbar.WalkiesAppBarAction
import com.dorlebex.ui.appbar.WalkiesSmallAppBar
import com.dorlebex.ui.components.buttons.WalkiesExtendedFAB
import com.dorlebex.ui.components.cards.FlatRoundedCard
import com.dorlebex.ui.components.checkbox.WalkiesCheckbox
import com.dorlebex.ui.components.iconcard.IconCard
import com.dorlebex.ui.error.FullscreenError
import com.dorlebex.ui.extensions.icon
import com.dorlebex.ui.loading.FullscreenLoading
import com.dorlebex.ui.space.SpaceH
import com.dorlebex.ui.theme.WalkiesTheme
import com.dorlebex.walkies.features.home.appointments.details.pages.vm.SelectPrimaryServicePageViewModel
import com.dorlebex.walkies.utils.AppRepository
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject

/**
 * Picks the one service an appointment is for; the appointment takes the service's type. In the
 * creation flow the pick goes into the in-flight appointment and additional services come next;
 * when editing ([isEditPrimaryService], with the current [serviceId] checked) it replaces the
 * edited appointment's service and the page closes.
 */
@Composable
fun SelectPrimaryServicePage(
    isEditPrimaryService: Boolean = false,
    serviceId: String? = null,
    model: SelectPrimaryServicePageViewModel = koinViewModel(),
    repository: AppRepository = koinInject(),
) {
    // The checked index is null until a service is picked, and it points into the same list the
    // scaffold draws.
    val servicesState by model.services.collectAsState()
    val checkedIndex by model.checkedIndex.collectAsState()

    LaunchedEffect(Unit) {
        // serviceId is null in the creation flow, so only editing passes a current service to
        // start from.
        model.getServices(serviceId)
    }

    ServicesPickerScaffold("Select Primary Service", isEditPrimaryService, servicesState, repository, onDone = {
        // Nothing happens until a service is checked.
        val service = servicesState.data?.getOrNull(checkedIndex ?: -1)?.copy(quantity = 1)
        if (service == null) {
            // A null index becomes -1, which getOrNull turns into null. So both "nothing picked"
            // and "failed load" end here with the snackbar and no navigation.
            repository.showSnackbar("Please select a service")
        } else if (isEditPrimaryService) {
            repository.editingAppointmentState.value.data?.let {
                // The appointment's type is taken from the chosen service, so changing the primary
                // service also changes the type. Every other field is kept by the copy.
                repository.updateEditingAppointment(it.copy(service = service, type = service.type))
            }
            // The page closes even when no appointment is being edited and nothing was written.
            repository.navController?.popBackStack()
        } else {
            // The draft gets the same service and type as in editing. A null draft stays null.
            repository.inFlightAppointmentCreation.value =
                repository.inFlightAppointmentCreation.value?.copy(service = service, type = service.type)
            // Additional services come next in the creation flow, and that page then goes on to
            // the dates.
            repository.navController?.navigate("select_additional_services")
        }
    }, onClick = { model.updateCheckedIndex(it) }) { index ->
        WalkiesCheckbox(
            checked = checkedIndex == index,
            onCheckChanged = { model.updateCheckedIndex(index) }
        )
    }
}

/**
 * The service pickers' frame: a back arrow, the company's services each with its [trailing]
 * control, and a button that says Done when [editing] (else Next) and runs [onDone].
 */
@Composable
internal fun ServicesPickerScaffold(
    title: String,
    editing: Boolean,
    servicesState: NetworkResponse<List<Service>>,
    repository: AppRepository,
    onDone: () -> Unit,
    onClick: ((Int) -> Unit)? = null,
    trailing: @Composable (Int) -> Unit
) {
    // The pinned behaviour keeps the bar in place and only changes its look as the list scrolls
    // under it, through the nested scroll connection below.
    val scrollBehavior = TopAppBarDefaults.pinnedScrollBehavior(rememberTopAppBarState())

    // While services load, or after a failure, the whole body is replaced. So trailing and onClick
    // are only ever called with indices of a loaded list.
    Scaffold(
        modifier = Modifier.nestedScroll(scrollBehavior.nestedScrollConnection),
        topBar = {
            WalkiesSmallAppBar(
                title = title,
                containerColor = Color.White,
                navAction = WalkiesAppBarAction(Icons.Rounded.ArrowBack) {
                    // Back leaves without running onDone, so nothing picked on this page is
                    // written.
                    repository.navController?.popBackStack()
                },
                actions = emptyList(),
                scrollBehavior = scrollBehavior
            )
        },
        floatingActionButton = {
            WalkiesExtendedFAB(
                modifier = Modifier,
                onClick = onDone,
                icon = if (editing) Icons.Rounded.Check else Icons.Rounded.ArrowForward,
                title = if (editing) "Done" else "Next"
            )
        }
    ) { padding ->
        when (val state = servicesState) {
            is NetworkResponse.Loading -> FullscreenLoading(WalkiesTheme.colors.backgroundLight)
            is NetworkResponse.Failure -> FullscreenError()
            else -> Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(WalkiesTheme.colors.backgroundLight)
                    .padding(top = padding.calculateTopPadding())
                    .verticalScroll(rememberScrollState())
            ) {
                SpaceH()
                FlatRoundedCard(modifier = Modifier.padding(horizontal = WalkiesTheme.dimens.large)) {
                    Column {
                        // Rows are drawn in list order, and each row's index is passed to trailing
                        // and onClick; that is how callers map a tap back to a service. With no
                        // onClick, rows get a null click handler.
                        state.data.orEmpty().forEachIndexed { index, service ->
                            IconCard(
                                vector = service.type.toServiceType().icon(),
                                title = service.title,
                                subtitle = service.unitPrice(),
                                trailing = { trailing(index) },
                                onClick = onClick?.let { { it(index) } }
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * The price of one day or one item, e.g. "£12.00 per day".
 */
internal fun Service.unitPrice(): String =
    "${amount.formatPence(currency)} per ${if (cadence == SERVICE_CADENCE_PER_DAY) "day" else "item"}"
