/*
 * Shows the list of payment methods for the invoice being edited and lets the user pick one.
 * Helpers here build each method's card, label the client's preferred method and check which
 * company payment details are missing. On entry it asks the view model to load company information
 * and seeds the selection from the repository's editing invoice. The list appears only once that
 * information has data; loading and failure states are replaced by fullscreen screens. The
 * selection is a single value held by the view model, and the floating button receives it with the
 * company info, repository and dialog flag.
 */
package com.dorlebex.walkies.features.home.invoices.create

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.AccountBalance
import androidx.compose.material.icons.rounded.AccountBalanceWallet
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.material.icons.rounded.AttachMoney
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material.icons.rounded.Link
import androidx.compose.material.icons.rounded.Payments
import androidx.compose.material.icons.rounded.Receipt
import androidx.compose.material.icons.rounded.Smartphone
import androidx.compose.material.icons.rounded.SwapHoriz
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberTopAppBarState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.dorlebex.model.firestore.CompanyInformation
import com.dorlebex.model.firestore.PaymentMethod
import com.dorlebex.model.firestore.toPaymentMethod
import com.dorlebex.network.NetworkResponse
import com.dorlebex.ui.appbar.WalkiesAppBarAction
import com.dorlebex.ui.appbar.WalkiesSmallAppBar
import com.dorlebex.ui.components.checkbox.WalkiesCheckbox
import com.dorlebex.ui.components.iconcard.IconCard
import com.dorlebex.ui.error.FullscreenError
import com.dorlebex.ui.loading.FullscreenLoading
import com.dorlebex.ui.theme.WalkiesTheme
import com.dorlebex.walkies.features.home.invoices.create.vm.InvoiceSelectPaymentMethodViewModel
import com.dorlebex.walkies.utils.AppRepository
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject
import com.dorlebex.ui.dialog.WalkiesAlertDialog

/**
 * clientPreferred is a raw string converted with toPaymentMethod for each card. Null means no card
 * is marked as preferred. The repository and view model default to Koin-injected instances.
 */
@Composable
fun InvoiceSelectPaymentMethodPage(repository: AppRepository = koinInject(), model: InvoiceSelectPaymentMethodViewModel = koinViewModel(), clientPreferred: String? = null) {
	val context = LocalContext.current
	val scope = rememberCoroutineScope()

	val state = rememberTopAppBarState()
	// Ties the collapsing behaviour to the remembered bar state, so the app bar collapses as the
	// list scrolls and keeps its state across recompositions.
	val scrollBehavior = TopAppBarDefaults.exitUntilCollapsedScrollBehavior(state)

	val selectPaymentMethodsState = model.selectedPaymentMethodState.collectAsState()
	val companyInformationState = model.companyInformationState.collectAsState()

	// This screen only clears the flag. The same state object is handed to the floating button,
	// which is the only other holder shown here.
	val dialogState = remember { mutableStateOf(false) }

	// Fixes the order of the cards. PaymentMethod.link is not in this list, so the pay link card
	// that iconCard can build never appears on this screen.
	val paymentMethodsState = remember {
		mutableStateOf(
			listOf(
				PaymentMethod.venmo,
				PaymentMethod.paypal,
				PaymentMethod.cashApp,
				PaymentMethod.zelle,
				PaymentMethod.cash,
				PaymentMethod.cheque,
				PaymentMethod.transfer,
				PaymentMethod.other
			)
		)
	}
	
	// Keyed on Unit, so it runs once each time the page enters composition, not on every
	// recomposition.
	LaunchedEffect(Unit) {
		model.getCompanyInfo()
		// A stored link method is turned into no selection because the link option is not offered
		// in the list. A null stored method leaves whatever selection the view model already
		// holds. Any other stored string is converted and selected.
		if ((repository.editingInvoiceState.value.paymentMethod ?: "").toPaymentMethod() == PaymentMethod.link) {
			model.updateSelectedPaymentMethod(null)
		} else if (repository.editingInvoiceState.value.paymentMethod != null) {
			model.updateSelectedPaymentMethod((repository.editingInvoiceState.value.paymentMethod ?: "").toPaymentMethod())
		}
	}

	if (dialogState.value) {
		WalkiesAlertDialog(
			title = "Select a Payment Method",
			text = "Please select a payment method to continue",
			confirmText = "OK",
			onConfirm = { dialogState.value = false },
			onDismiss = { dialogState.value = false }
		)
	}

	Scaffold(
		modifier = Modifier.imePadding(),
		topBar = {
			WalkiesSmallAppBar(
				title = "Select Payment Method",
				containerColor = Color.White,
				navAction = WalkiesAppBarAction(
					icon = Icons.Rounded.ArrowBack,
					onClick = {
						repository.navController?.popBackStack()
					}
				),
				actions = emptyList(),
				scrollBehavior = scrollBehavior
			)
		},
		floatingActionButton = {
			InvoiceSelectPaymentMethodNextFab(selectPaymentMethodsState, companyInformationState, repository, dialogState)
		}
	) { padding ->
		when {
			// Order matters: Loading and Failure are checked before data. A response that is
			// neither and carries no data matches no branch and leaves the content area empty.
			companyInformationState.value is NetworkResponse.Loading -> FullscreenLoading(WalkiesTheme.colors.backgroundLight)
			companyInformationState.value is NetworkResponse.Failure -> FullscreenError()
			companyInformationState.value.data != null -> {
				LazyColumn(
					modifier = Modifier
						.fillMaxSize()
						.padding(top = padding.calculateTopPadding())
						.background(Color.White)
				) {
					// Adds 16dp of top space so the first card does not sit directly against the
					// app bar.
					item {
						Spacer(modifier = Modifier.height(16.dp))
					}
					// A card is checked only when it equals the single selected value, so
					// selecting one method unchecks the rest. Unchecking the selected card sets
					// the selection to null rather than keeping a previous choice.
					items(paymentMethodsState.value) { paymentMethod ->
						paymentMethod.iconCard(
							checked = selectPaymentMethodsState.value == paymentMethod,
							preferred = clientPreferred != null && clientPreferred.toPaymentMethod() == paymentMethod,
							onCheckChanged = { checked ->
								model.updateSelectedPaymentMethod(if (checked) paymentMethod else null)
							}
						)
					}
					item {
						// Leaves 80dp of empty space after the last card, so the list can scroll
						// past the area the floating button covers.
						Spacer(modifier = Modifier.height(80.dp))
					}
				}
			}
		}
	}
}

/**
 * Returns true when the company detail needed for the method is blank or absent. Link and cash
 * need no detail and always return false. Example: with paymentInfo null, transfer reads an empty
 * account number and returns true. With paypalURL set to any non-empty text, paypal returns false.
 */
internal fun shouldShowPaymentInfo(paymentMethod: PaymentMethod, paymentInfo: CompanyInformation?): Boolean {
	return when (paymentMethod){
		PaymentMethod.link -> false
		PaymentMethod.cash -> false
		PaymentMethod.transfer -> (paymentInfo?.bankTransfer?.accountNumber ?: "").isEmpty()
		PaymentMethod.paypal -> (paymentInfo?.paypalURL ?: "").isEmpty()
		PaymentMethod.venmo -> (paymentInfo?.venmoURL ?: "").isEmpty()
		PaymentMethod.cheque -> (paymentInfo?.chequeTitle ?: "").isEmpty()
		PaymentMethod.zelle -> (paymentInfo?.zelleInformation ?: "").isEmpty()
		PaymentMethod.cashApp -> (paymentInfo?.cashAppURL ?: "").isEmpty()
		PaymentMethod.other -> (paymentInfo?.otherService ?: "").isEmpty()
	}
}

/**
 * Each branch builds one card. Tapping the card body sends the negation of checked, and the
 * checkbox sends its own new value, but both go to the same callback. Some branches pass the icon
 * as a leading composable and others pass it through the vector parameter.
 */
@Composable
fun PaymentMethod.iconCard(checked: Boolean, preferred: Boolean, onCheckChanged:(checked: Boolean) -> Unit) {
	when(this){
		// The only card with a long explanatory subtitle. It still uses the same toggle and
		// checkbox wiring as the other cards.
		PaymentMethod.link -> IconCard(
			leading = { Icon(imageVector = Icons.Rounded.Link, contentDescription = null) },
			title = "Walkies Pay Link".appendClientPreferred(preferred),
			onClick = {
				onCheckChanged(!checked)
			},
			trailing = { WalkiesCheckbox(checked = checked, onCheckChanged = { onCheckChanged(it) }) },
			subtitle = "The easiest way for you Walkies invoices to be paid and your client can add tips when they pay you. Invoices are marked as paid automatically when your client pays and you'll be notified"
		)
		PaymentMethod.transfer -> {
			IconCard(
				title = "Back transfer".appendClientPreferred(preferred),
				subtitle = "Send your bank details",
				vector = Icons.Rounded.AccountBalance,
				onClick = {
					onCheckChanged(!checked)
				},
				trailing = { WalkiesCheckbox(checked = checked, onCheckChanged = { onCheckChanged(it) }) }
			)
		}
		PaymentMethod.paypal -> {
			IconCard(
				leading = { Icon(imageVector = Icons.Rounded.AccountBalanceWallet, contentDescription = null) },
				title = "PayPal".appendClientPreferred(preferred),
				subtitle = "Send a PayPal link",
				onClick = {
					onCheckChanged(!checked)
				},
				trailing = { WalkiesCheckbox(checked = checked, onCheckChanged = { onCheckChanged(it) }) }
			)
		}
		PaymentMethod.venmo -> {
			IconCard(
				leading = { Icon(imageVector = Icons.Rounded.Smartphone, contentDescription = null) },
				title = "Venmo".appendClientPreferred(preferred),
				subtitle = "Send your bank details",
				onClick = {
					onCheckChanged(!checked)
				},
				trailing = { WalkiesCheckbox(checked = checked, onCheckChanged = { onCheckChanged(it) }) }
			)
		}
		PaymentMethod.cash -> IconCard(
			title = "Cash".appendClientPreferred(preferred),
			subtitle = "Request a cash payment",
			onClick = {
				onCheckChanged(!checked)
			},
			vector = Icons.Rounded.Payments,
			trailing = { WalkiesCheckbox(checked = checked, onCheckChanged = { onCheckChanged(it) }) }
		)
		PaymentMethod.cheque -> IconCard(
			leading = { Icon(imageVector = Icons.Rounded.Receipt, contentDescription = null) },
			title = "Check".appendClientPreferred(preferred),
			subtitle = "Send your cheque details",
			onClick = {
				onCheckChanged(!checked)
			},
			trailing = { WalkiesCheckbox(checked = checked, onCheckChanged = { onCheckChanged(it) }) }
		)
		PaymentMethod.zelle -> IconCard(
			leading = { Icon(imageVector = Icons.Rounded.SwapHoriz, contentDescription = null) },
			title = "Zelle".appendClientPreferred(preferred),
			subtitle = "Send your zelle information",
			onClick = {
				onCheckChanged(!checked)
			},
			trailing = { WalkiesCheckbox(checked = checked, onCheckChanged = { onCheckChanged(it) }) }
		)
		PaymentMethod.cashApp -> IconCard(
			leading = { Icon(imageVector = Icons.Rounded.Smartphone, contentDescription = null) },
			title = "Cash App".appendClientPreferred(preferred),
			subtitle = "Send a Cash App link",
			onClick = {
				onCheckChanged(!checked)
			},
			trailing = { WalkiesCheckbox(checked = checked, onCheckChanged = { onCheckChanged(it) }) }
		)
		PaymentMethod.other -> IconCard(
			title = "Other".appendClientPreferred(preferred),
			subtitle = "Another service you use",
			vector = Icons.Rounded.AttachMoney,
			onClick = {
				onCheckChanged(!checked)
			},
			trailing = { WalkiesCheckbox(checked = checked, onCheckChanged = { onCheckChanged(it) }) }
		)
	}
}

/**
 * Matches the country code exactly and case-sensitively against four values. For example, "US"
 * gives true, while "us" or any other value gives false.
 */
fun hasTwoBankFields(companyInformation: CompanyInformation): Boolean {
	return companyInformation.country == "GB" || companyInformation.country == "US" || companyInformation.country == "AU" || companyInformation.country == "CA"
}

/**
 * With preferred true, "Cash" becomes "Cash - Client's preferred payment method". Otherwise the
 * title is returned unchanged.
 */
fun String.appendClientPreferred(preferred: Boolean) = if (preferred) "$this - Client's preferred payment method" else this
