/*
 * A Compose screen for choosing the client on the invoice currently being edited, which is held in
 * the shared repository. On first composition it asks the view model to load clients and to
 * preselect the customer already on that invoice. The client list and the selected id come from
 * view model flows, and card or checkbox taps go back through toggleCustomer. The Next button
 * copies the chosen client's names and emails into the repository's editing invoice, then
 * navigates to payment method selection; without a valid choice it raises an alert dialog instead.
 */
package com.dorlebex.walkies.features.home.invoices.create

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.material.icons.rounded.ArrowForward
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberTopAppBarState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.dorlebex.core.list.formatToString
import com.dorlebex.network.NetworkResponse
import com.dorlebex.ui.appbar.WalkiesAppBarAction
import com.dorlebex.ui.appbar.WalkiesSmallAppBar
import com.dorlebex.ui.components.buttons.WalkiesExtendedFAB
import com.dorlebex.ui.components.cards.InfoCard
import com.dorlebex.ui.components.cards.InfoCardData
import com.dorlebex.ui.components.checkbox.WalkiesCheckbox
import com.dorlebex.ui.error.FullscreenError
import com.dorlebex.ui.loading.FullscreenLoading
import com.dorlebex.ui.space.SpaceH
import com.dorlebex.ui.theme.WalkiesTheme
import com.dorlebex.walkies.features.home.clients.formatNames
import com.dorlebex.walkies.features.home.invoices.create.vm.InvoiceSelectClientViewModel
import com.dorlebex.walkies.utils.AppRepository
import com.dorlebex.walkies.utils.nav.WalkiesNav
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject
import com.dorlebex.ui.dialog.WalkiesAlertDialog

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun InvoiceSelectClients(
    repository: AppRepository = koinInject(),
    model: InvoiceSelectClientViewModel = koinViewModel()
) {
	val appContext = LocalContext.current
	val scope = rememberCoroutineScope()

	//Appbar Position
	val state = rememberTopAppBarState()
	// The scroll behavior shares the remembered app bar state and is handed to the small app bar
	// below.
	val scrollBehavior = TopAppBarDefaults.exitUntilCollapsedScrollBehavior(state)

	//States
	val showInvalidForm = remember { mutableStateOf(false) }
	// customers is a NetworkResponse, so the content area branches on Loading, on Failure, or
	// otherwise reads its data.
	val customers by model.customersState.collectAsState()
	// Only one id is held, so choosing another client replaces the earlier choice rather than
	// adding to it.
	val selectedCustomer by model.selectedCustomerId.collectAsState()

	// Keyed on Unit, this runs once when the screen enters composition, not on every
	// recomposition.
	LaunchedEffect(Unit) {
		model.getClients()

		// With no invoice being edited, the id passed on here is null.
		val invoice = repository.editingInvoiceState.value
		model.toggleCustomer(invoice?.customerID)
	}


	// Both confirm and dismiss clear the flag, which is the only thing keeping the dialog on
	// screen.
	if (showInvalidForm.value) {
		WalkiesAlertDialog(
			title = "Select a client",
			text = "You need to select a client to continue",
			confirmText = "OK",
			onConfirm = {
				showInvalidForm.value = false
			},
			onDismiss = {
				showInvalidForm.value = false
			}
		)
	}

	Scaffold(
		modifier = Modifier.imePadding(),
		topBar = {
			WalkiesSmallAppBar(
				title = "Select Clients",
				containerColor = Color.White,
				navAction = WalkiesAppBarAction(
					Icons.Rounded.ArrowBack,
					onClick = {
						repository.navController?.popBackStack()
					}
				),
				actions = emptyList(),
				scrollBehavior = scrollBehavior
			)
		},
		floatingActionButton = {
			WalkiesExtendedFAB(
				Modifier,
				{
					// A null id and an empty id both count as no selection.
					if (selectedCustomer.isNullOrEmpty()) {
						showInvalidForm.value = true
					} else {
						// While the list has no data, for example during loading, a tap on Next
						// does nothing.
						val data = customers.data
						if (data != null) {
							val selected = data
								.firstOrNull { it.id == selectedCustomer }
							// The selected id may not match any loaded client, and that is treated
							// the same as no selection.
							if (selected == null) {
								showInvalidForm.value = true
								return@WalkiesExtendedFAB
							}

							// Requires an editing invoice to already exist in the repository,
							// because the !! throws if it is null. Only the customer fields are
							// replaced, and the rest of the invoice is kept by copy.
							val edited = repository.editingInvoiceState.value!!.copy(
								customerID = selected.id,
								customerFirstName = selected.firstName,
								customerLastName = selected.lastName,
								customerEmail = selected.emailAddress,
								secondaryCustomerFirstName = selected.secondaryFirstName,
								secondaryCustomerLastName = selected.secondaryLastName,
								secondaryCustomerEmail = selected.secondaryEmailAddress,
							)
							// The edited invoice is stored before navigating, so the payment
							// method screen sees the new customer.
							repository.updateEditingInvoice(edited)

							// The raw preferred method, possibly empty, goes into the route.
							repository.navController?.navigate(
								WalkiesNav.RouteCreator.invoiceSelectPaymentMethod(
									selected.preferredPaymentMethod
								)
							)
						}
					}
				},
				Icons.Rounded.ArrowForward,
				title = "Next"
			)
		},
		content = { pv ->
			when (customers) {
				is NetworkResponse.Loading -> FullscreenLoading(Color.White)
				is NetworkResponse.Failure -> FullscreenError()

				else -> {
					// Null data renders an empty content area.
					val data = customers.data
					if (data != null) {
						// With no clients there is nothing to pick, so a centred prompt replaces
						// the list.
						if (data.isEmpty()) {
							Box(
								Modifier.fillMaxSize(),
								contentAlignment = Alignment.TopStart
							) {
								Column(
									Modifier
										.align(Alignment.Center)
										.fillMaxWidth()
										.padding(top = pv.calculateTopPadding()),
									verticalArrangement = Arrangement.Top,
									horizontalAlignment = Alignment.Start,
								) {
									Text(
										"Add clients",
										Modifier.fillMaxWidth(),
										textAlign = TextAlign.Center,
										style = WalkiesTheme.typography.titleRegular
									)
									SpaceH(4.dp)
									Text(
										"Add your clients and their pets to get started.",
										Modifier.fillMaxWidth(),
										textAlign = TextAlign.Center,
										style = WalkiesTheme.typography.paragraphSmall
									)
								}
							}
						} else {
							LazyColumn(
								Modifier
									.fillMaxSize()
									.padding(top = pv.calculateTopPadding())
									.background(Color.White)
							) {
								// A small top gap separates the first card from the app bar.
								item {
									SpaceH(8.dp)
								}

								// Checking a card's checkbox selects that client, and unchecking
								// it passes null. Tapping the card body always selects that
								// client, even when it is already chosen.
								items(data) { customer ->
									val infoCardData = InfoCardData(
										photoUrl = customer.picture ?: "",
										title = customer.formatNames(),
										subtitle = customer.pets.formatToString(),
										trailing = {
											val checked = selectedCustomer == customer.id
											WalkiesCheckbox(
												checked = checked,
												onCheckChanged = { state ->
													model.toggleCustomer(if (state) customer.id else null)
												}
											)
										}
									)
									InfoCard(
										data = infoCardData,
									) {
										model.toggleCustomer(customer.id)
									}
								}

								// Trailing space lets the last card scroll clear of the floating
								// Next button.
								item {
									SpaceH(128.dp)
								}
							}
						}
					}
				}
			}
		}
	)
}
