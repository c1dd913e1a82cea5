package com.dorlebex.walkies.features.home.invoices.create

import android.util.Log

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.imePadding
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
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp

import com.google.firebase.Timestamp
import com.dorlebex.model.firestore.Service
import com.dorlebex.network.NetworkResponse
import com.dorlebex.network.repo.endOfTheDay
import com.dorlebex.network.repo.startOfTheDay
import com.dorlebex.ui.appbar.WalkiesAppBarAction
import com.dorlebex.ui.appbar.WalkiesSmallAppBar
import com.dorlebex.ui.components.buttons.WalkiesExtendedFAB
import com.dorlebex.ui.components.buttons.WalkiesInlineButton
import com.dorlebex.ui.components.cards.FlatRoundedCard
import com.dorlebex.ui.dialog.WalkiesDateDialog
import com.dorlebex.ui.error.FullscreenError
import com.dorlebex.ui.loading.FullscreenLoading
import com.dorlebex.ui.space.SpaceH
import com.dorlebex.ui.text.SectionHeader
import com.dorlebex.ui.theme.WalkiesTheme
import com.dorlebex.walkies.features.home.invoices.create.vm.InvoiceSelectServicesPageViewModel
import com.dorlebex.walkies.utils.AppRepository
import com.dorlebex.walkies.utils.nav.WalkiesNav

import org.joda.time.DateTime
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject

import unnamed.WalkiesAlertDialog

@Composable
fun InvoiceSelectServicesPage(
    repository: AppRepository = koinInject(),
    model: InvoiceSelectServicesPageViewModel = koinViewModel(),
    updating: Boolean = false
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val scrollBehaviour =
        TopAppBarDefaults.pinnedScrollBehavior(rememberTopAppBarState())

    val servicesResponse = model.servicesState.collectAsState()
    val invoiceState = model.localInvoiceState.collectAsState()
    val discountPriceState = model.discountPrice.collectAsState()
    val travelPriceState = model.travelPrice.collectAsState()
    val tipPriceState = model.tipPrice.collectAsState()
    val loading = model.loading.collectAsState()

    // Passed down to AutopopulateContent, which owns when the invoices preview card is shown.
    val invoicesPreviewCardState = remember { mutableStateOf(false) }

    val showStartDatePicker = remember { mutableStateOf(false) }
    val showEndDatePicker = remember { mutableStateOf(false) }
    // The default range covers the last seven days: it starts at the start of the day seven days
    // before now and ends at the end of today, so today's services are included.
    val startDate = remember { mutableStateOf(startOfTheDay(Timestamp(DateTime.now().minusDays(7).toDate())))  }
    val endDate = remember { mutableStateOf(endOfTheDay(Timestamp(DateTime.now().toDate()))) }

    // Holds which validation failure to show: SERVICES when no service is selected, AMOUNT when
    // the entered amounts fail validation.
    val showInvalidAlertState : MutableState<SelectServicesError?> = remember { mutableStateOf(null) }

    // Keyed on Unit, so the services are fetched once when the page enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) {
        model.getServices()
    }

    // A non-null error drives the dialog. Confirming or dismissing resets it to null, which hides
    // the dialog on the next recomposition.
    if (showInvalidAlertState.value != null) {
        WalkiesAlertDialog(
            title = if (showInvalidAlertState.value == SelectServicesError.SERVICES) "Add services" else "Invalid amount",
            text = if (showInvalidAlertState.value == SelectServicesError.SERVICES) "You need to add at least one service to continue" else "Please enter valid amounts",
            confirmButtonText = "OK",
            onConfirmButtonClick = {
                showInvalidAlertState.value = null
            },
            onDismiss = {
                showInvalidAlertState.value = null
            }
        )
    }

    WalkiesDateDialog(show = showStartDatePicker.value,
        date = startDate.value.toDate().time,
        onDismiss = {
            showStartDatePicker.value = false
        }, 
        onSelected = {
            startDate.value = Timestamp(it.toLocalDateTime().toDate())
            showStartDatePicker.value = false
            model.populateServices(
                customerID = invoiceState.value.customerID,
                startDate = startDate.value,
                endDate = endDate.value
            )
        }
    )

    WalkiesDateDialog(show = showEndDatePicker.value,
        date = endDate.value.toDate().time,
        onDismiss = {
            showEndDatePicker.value = false
        }, 
        onSelected = {
            endDate.value = Timestamp(it.toLocalDateTime().toDate())
            showEndDatePicker.value = false
            model.populateServices(
                customerID = invoiceState.value.customerID,
                startDate = startDate.value,
                endDate = endDate.value
            )
        }
    )

    Scaffold(
        modifier = Modifier
            .imePadding()
            .nestedScroll(scrollBehaviour.nestedScrollConnection),
        topBar = {
            WalkiesSmallAppBar(
                title = "Select Services",
                containerColor = Color.White,
                navigationAction = WalkiesAppBarAction(icon = Icons.Rounded.ArrowBack, onAction = {
                    repository.navController?.popBackStack()
                }),
                actions = emptyList(),
                scrollBehavior = scrollBehaviour
            )
        },
        floatingActionButton = {
            WalkiesExtendedFAB(modifier = Modifier, onClick = {
                if (model.validateAndAddAmounts()) {
                    // Runs only after validateAndAddAmounts() returned true, so the empty-services
                    // alert never hides an amount error; a null service list counts as empty
                    // through orEmpty().
                    if (invoiceState.value.services.orEmpty().isEmpty()) {
                        showInvalidAlertState.value = SelectServicesError.SERVICES
                    } else if (updating) {
                        // When updating, the edited invoice is pushed to the repository and saved
                        // to Firestore before popping back, so the previous screen reads the saved
                        // copy. Popping first would leave that screen with stale data.
                        repository.updateEditingInvoice(model.localInvoiceState.value)
                        model.saveInvoiceToFirestore()
                        repository.navController?.popBackStack()
                    } else {
                        Log.d("INVOICE_", model.localInvoiceState.value.toString())
                        // A new invoice is only handed to the repository here. It is not saved
                        // yet, and the flow goes on to the date selection step.
                        repository.updateEditingInvoice(model.localInvoiceState.value)
                        repository.navController?.navigate(route = "invoice_select_dates")
                    }
                } else {
                    showInvalidAlertState.value = SelectServicesError.AMOUNT
                }
            }, icon = if (updating) Icons.Rounded.Check else Icons.Rounded.ArrowForward, text = if (updating) "Done" else "Next")
        }
    ) {
        // Loading and Failure replace the whole page. Any other response draws the content only
        // when its data is non-null, so a response without data leaves the body empty.
        when (servicesResponse.value) {
            is NetworkResponse.Loading -> FullscreenLoading(color = WalkiesTheme.colors.backgroundLight)
            is NetworkResponse.Failure -> FullscreenError()
            else -> servicesResponse.value.data?.let { services ->
                Box(
                    Modifier
                        .fillMaxSize()
                        .background(WalkiesTheme.colors.backgroundLight)
                        .padding(top = it.calculateTopPadding())) {
                    Column(
                        Modifier
                            .fillMaxSize()
                            .verticalScroll(rememberScrollState())) {

                        SpaceH()

                        SectionHeader(title = "Autopopulate")

                        FlatRoundedCard(modifier = Modifier.padding(horizontal = WalkiesTheme.dimens.large)) {
                            AutopopulateContent(
                                model = model,
                                state = invoiceState,
                                invoicesPreviewCardState = invoicesPreviewCardState,
                                startDate = startDate,
                                endDate = endDate,
                                showStartDatePicker = showStartDatePicker,
                                showEndDatePicker = showEndDatePicker
                            )
                        }

                        SectionHeader(title = "Discount, travel, and tip")

                        FlatRoundedCard(modifier = Modifier.padding(horizontal = WalkiesTheme.dimens.large)) {
                            DiscountTravelTipContent(
                                model = model,
                                discountPriceState = discountPriceState,
                                travelPriceState = travelPriceState,
                                tipPriceState = tipPriceState
                            )
                        }

                        SectionHeader(title = "Services")

                        FlatRoundedCard(modifier = Modifier.padding(horizontal = WalkiesTheme.dimens.large)) {
                            ServicesContent(
                                serviceList = services,
                                model = model,
                                state = invoiceState
                            )
                        }

                        WalkiesInlineButton(
                            modifier = Modifier.padding(WalkiesTheme.dimens.large),
                            text = "Add Service",
                            onClick = {
                                repository.updateEditingService(Service())
                                repository.navController?.navigate(WalkiesNav.RouteCreator.addService(customerId = "NEW"))
                            }
                        )

                        // Extra bottom space so the last items can scroll clear of the floating
                        // action button.
                        SpaceH(height = 160.dp)
                        
                    }

                    // The overlay sits in the same Box after the Column, so it draws on top of the
                    // scrolling content while model.loading is true.
                    AnimatedVisibility(
                        visible = loading.value,
                        enter = fadeIn(),
                        exit = fadeOut()
                    ) {
                        LoadingOverlay()
                    }
                }
            }
        }

    }
}
