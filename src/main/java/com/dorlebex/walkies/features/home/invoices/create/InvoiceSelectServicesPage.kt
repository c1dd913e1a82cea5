/*
 * Lets the user build an invoice's service lines, with quantities and discount, travel and tip
 * amounts, either by hand or by filling it from the client's appointments in a chosen date range.
 * The page keeps only UI state (dialog flags, the date range and the pending alert) and sends
 * every edit to InvoiceSelectServicesPageViewModel; the invoice, the price strings, the service
 * catalogue and the loading flag come back as collected flows. On the action button the amounts
 * are checked, the invoice is handed to AppRepository, and the page either saves and returns (when
 * updating) or moves on to date selection.
 */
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
import androidx.compose.material.icons.rounded.Event
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberTopAppBarState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

import com.google.firebase.Timestamp
import com.dorlebex.core.date.formatToLongDate
import com.dorlebex.model.firestore.Invoice
import com.dorlebex.model.firestore.Service
import com.dorlebex.model.firestore.toServiceType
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
import com.dorlebex.ui.extensions.icon
import com.dorlebex.ui.components.iconcard.IconCard
import com.dorlebex.ui.loading.FullscreenLoading
import com.dorlebex.ui.space.SpaceH
import com.dorlebex.ui.stepper.WalkiesStepper
import com.dorlebex.ui.text.SectionHeader
import com.dorlebex.ui.textfield.WalkiesTextField
import com.dorlebex.ui.theme.WalkiesTheme
import com.dorlebex.walkies.features.home.appointments.details.pages.unitPrice
import com.dorlebex.walkies.features.home.invoices.create.vm.InvoiceSelectServicesPageViewModel
import com.dorlebex.walkies.utils.AppRepository
import com.dorlebex.walkies.utils.nav.WalkiesNav

import org.joda.time.DateTime
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject

import com.dorlebex.ui.dialog.WalkiesAlertDialog

/**
 * The updating flag switches the action button between finishing an edit (save to Firestore, pop
 * back) and continuing the creation flow to the dates step.
 */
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

    // Each flow is collected as Compose State, so a change in the view model recomposes only the
    // readers of that value.
    val servicesResponse = model.servicesState.collectAsState()
    val invoiceState = model.localInvoiceState.collectAsState()
    val discountPriceState = model.discountPrice.collectAsState()
    val travelPriceState = model.travelPrice.collectAsState()
    val tipPriceState = model.tipPrice.collectAsState()
    val loading = model.loading.collectAsState()

    val showStartDatePicker = remember { mutableStateOf(false) }
    val showEndDatePicker = remember { mutableStateOf(false) }
    // The default range covers the last seven days, from the day seven days ago, shifted by
    // startOfTheDay, through today, shifted by endOfTheDay. If today is the 15th, the range runs
    // from the 8th to the 15th.
    val startDate = remember { mutableStateOf(Timestamp(DateTime.now().minusDays(7).toDate()).startOfTheDay())  }
    val endDate = remember { mutableStateOf(Timestamp(DateTime.now().toDate()).endOfTheDay()) }

    // Null means no alert. A non-null value picks the alert text: SERVICES asks for at least one
    // service, and any other value shows the invalid amount message.
    val showInvalidAlertState : MutableState<SelectServicesError?> = remember { mutableStateOf(null) }

    // Keyed on Unit, so the service catalogue is requested once when the page enters composition,
    // not on every recomposition.
    LaunchedEffect(Unit) {
        model.getServices()
    }

    // Confirming and dismissing both reset the state to null, which is what removes the dialog.
    if (showInvalidAlertState.value != null) {
        WalkiesAlertDialog(
            title = if (showInvalidAlertState.value == SelectServicesError.SERVICES) "Add services" else "Invalid amount",
            text = if (showInvalidAlertState.value == SelectServicesError.SERVICES) "You need to add at least one service to continue" else "Please enter valid amounts",
            confirmText = "OK",
            onConfirm = {
                showInvalidAlertState.value = null
            },
            onDismiss = {
                showInvalidAlertState.value = null
            }
        )
    }

    // Confirming sets startDate before calling populateServices, which reads startDate.value, so
    // the new date is used. The chosen day is converted without startOfTheDay, unlike the end date
    // below.
    WalkiesDateDialog(showDialog = showStartDatePicker.value,
        initialDateMillis = startDate.value.toDate().time,
        onDismiss = {
            showStartDatePicker.value = false
        }, 
        onConfirmLocal = {
            startDate.value = Timestamp(it.toLocalDateTime().toDate())
            showStartDatePicker.value = false
            model.populateServices(
                customerID = invoiceState.value.customerID,
                startDate = startDate.value,
                endDate = endDate.value
            )
        }
    )

    // The picked end day goes through endOfTheDay, so appointments later on that day still fall
    // inside the range. The invoice is then repopulated right away with the current start date.
    WalkiesDateDialog(showDialog = showEndDatePicker.value,
        initialDateMillis = endDate.value.toDate().time,
        onDismiss = {
            showEndDatePicker.value = false
        }, 
        onConfirmLocal = {
            endDate.value = Timestamp(it.toLocalDateTime().toDate()).endOfTheDay()
            showEndDatePicker.value = false
            model.populateServices(
                customerID = invoiceState.value.customerID,
                startDate = startDate.value,
                endDate = endDate.value
            )
        }
    )

    // imePadding lifts the content and the action button above the keyboard while a price field is
    // focused. The nested scroll connection lets the pinned app bar react to the list's scrolling.
    Scaffold(
        modifier = Modifier
            .imePadding()
            .nestedScroll(scrollBehaviour.nestedScrollConnection),
        topBar = {
            WalkiesSmallAppBar(
                title = "Select Services",
                containerColor = Color.White,
                navAction = WalkiesAppBarAction(icon = Icons.Rounded.ArrowBack, onClick = {
                    repository.navController?.popBackStack()
                }),
                actions = emptyList(),
                scrollBehavior = scrollBehaviour
            )
        },
        floatingActionButton = {
            WalkiesExtendedFAB(modifier = Modifier, onClick = {
                if (model.validateAndAddAmounts()) {
                    // Runs only after validateAndAddAmounts returns true. An invoice with a null
                    // or empty service list is rejected with the SERVICES alert, checked after the
                    // amounts.
                    if (invoiceState.value.services.orEmpty().isEmpty()) {
                        showInvalidAlertState.value = SelectServicesError.SERVICES
                    } else if (updating) {
                        // Reads model.localInvoiceState.value directly rather than the collected
                        // invoiceState, so the repository gets the flow's value at tap time, not
                        // the value from the last recomposition.
                        repository.updateEditingInvoice(model.localInvoiceState.value)
                        model.saveInvoiceToFirestore()
                        repository.navController?.popBackStack()
                    } else {
                        Log.d("INVOICE_", model.localInvoiceState.value.toString())
                        repository.updateEditingInvoice(model.localInvoiceState.value)
                        // The invoice goes through the repository rather than as a route argument,
                        // so the dates step has to read it back from there.
                        repository.navController?.navigate(route = "invoice_select_dates")
                    }
                } else {
                    // Shown whenever validateAndAddAmounts returns false, whatever state the
                    // service list is in.
                    showInvalidAlertState.value = SelectServicesError.AMOUNT
                }
            }, icon = if (updating) Icons.Rounded.Check else Icons.Rounded.ArrowForward, title = if (updating) "Done" else "Next")
        }
    ) {
        // Anything that is neither Loading nor Failure is treated as a result. If its data is
        // null, the body shows nothing.
        when (servicesResponse.value) {
            is NetworkResponse.Loading -> FullscreenLoading(background = WalkiesTheme.colors.backgroundLight)
            is NetworkResponse.Failure -> FullscreenError()
            else -> servicesResponse.value.data?.let { services ->
                Box(
                    Modifier
                        .fillMaxSize()
                        .background(WalkiesTheme.colors.backgroundLight)
                        .padding(top = it.calculateTopPadding())) {
                    // Only the top inner padding of the Scaffold is applied. The bottom is covered
                    // by the 160 dp spacer at the end of the column.
                    Column(
                        Modifier
                            .fillMaxSize()
                            .verticalScroll(rememberScrollState())) {

                        SpaceH()

                        SectionHeader(text = "Autopopulate")

                        FlatRoundedCard(modifier = Modifier.padding(horizontal = WalkiesTheme.dimens.large)) {
                            AutopopulateContent(
                                model = model,
                                state = invoiceState,
                                startDate = startDate,
                                endDate = endDate,
                                showStartDatePicker = showStartDatePicker,
                                showEndDatePicker = showEndDatePicker
                            )
                        }

                        SectionHeader(text = "Discount, travel, and tip")

                        FlatRoundedCard(modifier = Modifier.padding(horizontal = WalkiesTheme.dimens.large)) {
                            DiscountTravelTipContent(
                                model = model,
                                discountPriceState = discountPriceState,
                                travelPriceState = travelPriceState,
                                tipPriceState = tipPriceState
                            )
                        }

                        SectionHeader(text = "Services")

                        FlatRoundedCard(modifier = Modifier.padding(horizontal = WalkiesTheme.dimens.large)) {
                            ServicesContent(
                                serviceList = services,
                                model = model,
                                state = invoiceState
                            )
                        }

                        // Clears the repository's editing service to a blank Service and opens the
                        // add-service route with the id "NEW", so the editor starts empty instead
                        // of showing the last edited service.
                        WalkiesInlineButton(
                            modifier = Modifier.padding(WalkiesTheme.dimens.large),
                            title = "Add Service",
                            onClick = {
                                repository.updateEditingService(Service())
                                repository.navController?.navigate(WalkiesNav.RouteCreator.addService(serviceId = "NEW"))
                            }
                        )

                        // Gives the list room to scroll its last card clear of the floating action
                        // button.
                        SpaceH(height = 160.dp)
                        
                    }

                    // Declared after the Column in the same Box, so the overlay is drawn over the
                    // scrolling content while loading is true.
                    AnimatedVisibility(
                        visible = loading.value,
                        enter = fadeIn(),
                        exit = fadeOut(),
                        content = ComposableSingletonsInvoiceSelectServicesPageKt.loadingOverlay
                    )
                }
            }
        }

    }
}

/**
 * The range of completed appointments to bill; choosing a date or tapping Autopopulate fills the
 * invoice from the client's appointments in that range.
 */
@Composable
private fun AutopopulateContent(
    model: InvoiceSelectServicesPageViewModel,
    state: State<Invoice>,
    startDate: MutableState<Timestamp>,
    endDate: MutableState<Timestamp>,
    showStartDatePicker: MutableState<Boolean>,
    showEndDatePicker: MutableState<Boolean>
) {
    Column {
        // The "From" card takes a prebuilt leading composable, while the "To" card passes a
        // vector. Tapping either card only raises its dialog flag; the dialog itself is owned by
        // the page.
        IconCard(
            leading = ComposableSingletonsInvoiceSelectServicesPageKt.startDateIcon,
            title = "From",
            subtitle = startDate.value.formatToLongDate(),
            onClick = { showStartDatePicker.value = true }
        )
        IconCard(
            vector = Icons.Rounded.Event,
            title = "To",
            subtitle = endDate.value.formatToLongDate(),
            onClick = { showEndDatePicker.value = true }
        )
        // Re-runs population with the range currently shown, for the invoice's current customerID,
        // without opening a date dialog.
        WalkiesInlineButton(
            modifier = Modifier.padding(WalkiesTheme.dimens.large),
            title = "Autopopulate",
            onClick = { model.populateServices(state.value.customerID, startDate.value, endDate.value) }
        )
    }
}

/**
 * Edits the discount, travel and tip amounts as raw strings held in the view model, and shows null
 * as an empty field. A decimal keyboard does not block invalid text; the amounts are only checked
 * when validateAndAddAmounts runs on the action button.
 */
@Composable
private fun DiscountTravelTipContent(
    model: InvoiceSelectServicesPageViewModel,
    discountPriceState: State<String?>,
    travelPriceState: State<String?>,
    tipPriceState: State<String?>
) {
    Column(modifier = Modifier.padding(WalkiesTheme.dimens.large)) {
        WalkiesTextField(
            value = discountPriceState.value ?: "",
            onValueChanged = { model.updateDiscountPrice(it) },
            label = "Discount",
            keyboardType = KeyboardType.Decimal
        )
        SpaceH()
        WalkiesTextField(
            value = travelPriceState.value ?: "",
            onValueChanged = { model.updateTravelPrice(it) },
            label = "Travel",
            keyboardType = KeyboardType.Decimal
        )
        SpaceH()
        WalkiesTextField(
            value = tipPriceState.value ?: "",
            onValueChanged = { model.updateTipPrice(it) },
            label = "Tip",
            keyboardType = KeyboardType.Decimal
        )
    }
}

/**
 * One stepper per service; the invoice holds only the services whose quantity is above zero.
 */
@Composable
private fun ServicesContent(
    serviceList: List<Service>,
    model: InvoiceSelectServicesPageViewModel,
    state: State<Invoice>
) {
    Column {
        serviceList.forEach { service ->
            val others = state.value.services.orEmpty().filter { it.id != service.id }
            // The subtitle comes from unitPrice on the catalogue entry, not on the invoice line,
            // so it shows the catalogue price.
            IconCard(
                vector = service.type.toServiceType().icon(),
                title = service.title,
                subtitle = service.unitPrice(),
                trailing = {
                    WalkiesStepper(
                        fill = false,
                        value = state.value.services.orEmpty().firstOrNull { it.id == service.id }?.quantity ?: 0,
                        onChanged = { quantity ->
                            model.updateInvoice(
                                state.value.copy(services = if (quantity > 0) others + service.copy(quantity = quantity) else others)
                            )
                        }
                    )
                }
            )
        }
    }
}
