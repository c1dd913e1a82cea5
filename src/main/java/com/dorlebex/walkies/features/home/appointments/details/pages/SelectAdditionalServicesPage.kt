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
import com.dorlebex.model.firestore.toServiceType
import com.dorlebex.network.NetworkResponse
import com.dorlebex.ui.appbar.WalkiesAppBarAction
import com.dorlebex.ui.appbar.WalkiesSmallAppBar
import com.dorlebex.ui.components.buttons.WalkiesExtendedFAB
import com.dorlebex.ui.components.cards.FlatRoundedCard
import com.dorlebex.ui.components.iconcard.IconCard
import com.dorlebex.ui.error.FullscreenError
import com.dorlebex.ui.extensions.icon
import com.dorlebex.ui.loading.FullscreenLoading
import com.dorlebex.ui.space.SpaceH
import com.dorlebex.ui.stepper.WalkiesStepper
import com.dorlebex.ui.theme.WalkiesTheme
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
    val scrollBehavior = TopAppBarDefaults.pinnedScrollBehavior(rememberTopAppBarState())

    LaunchedEffect(Unit) {
        model.getServices()
    }

    Scaffold(
        modifier = Modifier.nestedScroll(scrollBehavior.nestedScrollConnection),
        topBar = {
            WalkiesSmallAppBar(
                title = "Additional Services",
                containerColor = Color.White,
                navAction = WalkiesAppBarAction(Icons.Rounded.ArrowBack) {
                    repository.navController?.popBackStack()
                },
                actions = emptyList(),
                scrollBehavior = scrollBehavior
            )
        },
        floatingActionButton = {
            WalkiesExtendedFAB(
                modifier = Modifier,
                onClick = {
                    val services = servicesState.data.orEmpty()
                    val additionalServices = numberSelected.mapNotNull { (index, quantity) ->
                        services.getOrNull(index)?.copy(quantity = quantity)
                    }
                    if (isAdditional) {
                        repository.editingAppointmentState.value.data?.let {
                            repository.updateEditingAppointment(it.copy(additionalServices = additionalServices))
                        }
                        repository.navController?.popBackStack()
                    } else {
                        repository.inFlightAppointmentCreation.value =
                            repository.inFlightAppointmentCreation.value?.copy(additionalServices = additionalServices)
                        repository.navController?.navigate("select_dates")
                    }
                },
                icon = if (isAdditional) Icons.Rounded.Check else Icons.Rounded.ArrowForward,
                title = if (isAdditional) "Done" else "Next"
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
                        state.data.orEmpty().forEachIndexed { index, service ->
                            IconCard(
                                vector = service.type.toServiceType().icon(),
                                title = service.title,
                                subtitle = service.unitPrice(),
                                trailing = {
                                    WalkiesStepper(
                                        fill = false,
                                        value = numberSelected[index] ?: 0,
                                        onChanged = { model.updateNumberSelected(index, it) }
                                    )
                                }
                            )
                        }
                    }
                }
            }
        }
    }
}
