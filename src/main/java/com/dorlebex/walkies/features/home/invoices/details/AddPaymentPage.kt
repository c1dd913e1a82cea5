package com.dorlebex.walkies.features.home.invoices.details

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.material3.rememberTopAppBarState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.unit.dp
import com.google.firebase.Timestamp
import com.dorlebex.core.number.formatPence
import com.dorlebex.model.firestore.PaymentMethod
import com.dorlebex.model.firestore.stringValue
import com.dorlebex.network.repo.amountDue
import com.dorlebex.ui.appbar.WalkiesAppBarAction
import com.dorlebex.ui.appbar.WalkiesSmallAppBar
import com.dorlebex.ui.components.cards.FlatRoundedCard
import com.dorlebex.ui.components.sheet.SheetOption
import com.dorlebex.ui.components.sheet.SheetOptionData
import com.dorlebex.ui.dialog.WalkiesDateDialog
import com.dorlebex.ui.space.SafeNavBarSpace
import com.dorlebex.ui.space.SpaceH
import com.dorlebex.ui.text.SectionHeader
import com.dorlebex.ui.theme.WalkiesTheme
import com.dorlebex.walkies.features.home.invoices.details.vm.AddPaymentViewModel
import com.dorlebex.walkies.utils.AppRepository
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject
import com.dorlebex.ui.dialog.WalkiesAlertDialog

/**
 * Builds the add-payment screen from three view-model flows: the invoice, the amount being entered
 * and the draft payment. Local flags decide whether the date dialog, the payment-method sheet or
 * an alert is showing. Every edit to the draft goes through model.updatePayment as a copy of the
 * current payment, so fields that are not edited keep their values. The fullPayment flag reaches
 * the model only through setup.
 */
@Composable
fun AddPaymentPage(
    repository: AppRepository = koinInject(),
    model: AddPaymentViewModel = koinViewModel(),
    invoiceId: String,
    fullPayment: Boolean,
) {
    // This app bar state is remembered so the pinned scroll behaviour keeps the bar's scrolled
    // state across recompositions.
    val appBarState = rememberTopAppBarState()
    // The pinned behaviour only takes effect because its nestedScrollConnection is attached to the
    // Scaffold modifier below.
    val scrollBehavior = TopAppBarDefaults.pinnedScrollBehavior(appBarState)
    // This scope belongs to the composition, and its coroutines are cancelled when the page
    // leaves. Here it is used only to run the suspending bottomSheetState.hide() from plain click
    // callbacks.
    val coroutineScope = rememberCoroutineScope()
    // The invoice can be null, and the page body renders nothing until it holds a value.
    val invoice = model.invoiceState.collectAsState()
    val paymentAmount = model.paymentAmount.collectAsState()
    // The payment is read directly, with no null check, by the date dialog and every sheet option,
    // so this flow must always hold a payment object.
    val payment = model.paymentState.collectAsState()

    // These two flags are also handed down to AddPaymentDetailsColumn as MutableState, so rows
    // there can set them to open the date dialog or the method sheet.
    val showDatePicker = remember { mutableStateOf(false) }
    val showBottomSheet = remember { mutableStateOf(false) }
    // Skipping the partially expanded state makes the sheet open fully, and a single hide() call
    // animates it straight to hidden.
    val bottomSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    // A title and text pair for the alert; null means no alert is shown. The floating action
    // button receives this same MutableState, so it can raise an alert.
    val alertDialogState = remember { mutableStateOf<Pair<String, String>?>(null) }

    // The Unit key runs setup once when the page enters composition. A later change to fullPayment
    // will not call setup again.
    LaunchedEffect(Unit) {
        model.setup(fullPayment)
    }

    // Confirming and dismissing both reset the state to null, which removes the dialog on the next
    // recomposition.
    alertDialogState.value?.let { alert ->
        WalkiesAlertDialog(
            title = alert.first,
            text = alert.second,
            confirmText = "OK",
            onConfirm = {
                alertDialogState.value = null
            },
            onDismiss = {
                alertDialogState.value = null
            },
        )
    }

    // The payment's Timestamp is converted to epoch milliseconds on every recomposition, so the
    // dialog always starts at the draft's current date.
    val time = payment.value.datePaid.toDate().time
    // The dialog is always composed and its visibility comes from showDialog. On confirm, the
    // chosen date replaces only datePaid, and then the flag is cleared.
    WalkiesDateDialog(
        showDialog = showDatePicker.value,
        initialDateMillis = time,
        onDismiss = { showDatePicker.value = false },
        onConfirmLocal = {
            model.updatePayment(
                payment.value.copy(
                    datePaid = Timestamp(it.toLocalDateTime().toDate()),
                ),
            )
            showDatePicker.value = false
        },
    )

    // The sheet is only in the composition while the flag is true. Clearing the flag removes it at
    // once, with no animation.
    if (showBottomSheet.value) {
        // WindowInsets(left = 0.dp) gives zero insets on every side, so the system bars do not pad
        // the sheet content. The SafeNavBarSpace at the end of the column adds the bottom spacing
        // instead.
        ModalBottomSheet(
            onDismissRequest = {
                showBottomSheet.value = false
            },
            sheetState = bottomSheetState,
            contentWindowInsets = { WindowInsets(left = 0.dp) },
            containerColor = WalkiesTheme.colors.backgroundDefault,
        ) {
            // Each option follows the same order: write the method into the draft, animate the
            // sheet closed, then clear the flag in invokeOnCompletion. The completion handler also
            // runs if hide() is cancelled, so the flag never stays true after a tap.
            Column {
                // Each title is matched to a PaymentMethod value, and the draft stores that
                // value's stringValue(), not the enum itself.
                SheetOption(
                    data = SheetOptionData(
                        title = "Venmo",
                        onClick = {
                            model.updatePayment(
                                payment.value.copy(paymentMethod = PaymentMethod.venmo.stringValue()),
                            )

                            coroutineScope
                                .launch { bottomSheetState.hide() }
                                .invokeOnCompletion { showBottomSheet.value = false }
                        },
                    ),
                )
                SheetOption(
                    data = SheetOptionData(
                        title = "PayPal",
                        onClick = {
                            model.updatePayment(
                                payment.value.copy(paymentMethod = PaymentMethod.paypal.stringValue()),
                            )

                            coroutineScope
                                .launch { bottomSheetState.hide() }
                                .invokeOnCompletion { showBottomSheet.value = false }
                        },
                    ),
                )
                SheetOption(
                    data = SheetOptionData(
                        title = "Cash App",
                        onClick = {
                            model.updatePayment(
                                payment.value.copy(paymentMethod = PaymentMethod.cashApp.stringValue()),
                            )

                            coroutineScope
                                .launch { bottomSheetState.hide() }
                                .invokeOnCompletion { showBottomSheet.value = false }
                        },
                    ),
                )
                SheetOption(
                    data = SheetOptionData(
                        title = "Zelle",
                        onClick = {
                            model.updatePayment(
                                payment.value.copy(paymentMethod = PaymentMethod.zelle.stringValue()),
                            )

                            coroutineScope
                                .launch { bottomSheetState.hide() }
                                .invokeOnCompletion { showBottomSheet.value = false }
                        },
                    ),
                )
                SheetOption(
                    data = SheetOptionData(
                        title = "Cash",
                        onClick = {
                            model.updatePayment(
                                payment.value.copy(paymentMethod = PaymentMethod.cash.stringValue()),
                            )

                            coroutineScope
                                .launch { bottomSheetState.hide() }
                                .invokeOnCompletion { showBottomSheet.value = false }
                        },
                    ),
                )
                // The label shown is "Check", but the value stored is PaymentMethod.cheque.
                SheetOption(
                    data = SheetOptionData(
                        title = "Check",
                        onClick = {
                            model.updatePayment(
                                payment.value.copy(paymentMethod = PaymentMethod.cheque.stringValue()),
                            )

                            coroutineScope
                                .launch { bottomSheetState.hide() }
                                .invokeOnCompletion { showBottomSheet.value = false }
                        },
                    ),
                )
                // The label "Bank Transfer" stores PaymentMethod.transfer.
                SheetOption(
                    data = SheetOptionData(
                        title = "Bank Transfer",
                        onClick = {
                            model.updatePayment(
                                payment.value.copy(paymentMethod = PaymentMethod.transfer.stringValue()),
                            )

                            coroutineScope
                                .launch { bottomSheetState.hide() }
                                .invokeOnCompletion { showBottomSheet.value = false }
                        },
                    ),
                )
                // "Other" stores PaymentMethod.other, and no further detail is collected here.
                SheetOption(
                    data = SheetOptionData(
                        title = "Other",
                        onClick = {
                            model.updatePayment(
                                payment.value.copy(paymentMethod = PaymentMethod.other.stringValue()),
                            )

                            coroutineScope
                                .launch { bottomSheetState.hide() }
                                .invokeOnCompletion { showBottomSheet.value = false }
                        },
                    ),
                )
                // This keeps the last option clear of the navigation bar, because the sheet's own
                // insets are zeroed above.
                SafeNavBarSpace()
            }
        }
    }

    // The back action calls popBackStack through a safe call, so it does nothing while
    // repository.navController is null. AddPaymentFab returns a composable lambda, and the
    // trailing () invokes it in place. The FAB gets the model, the repository and the alert state,
    // which is everything it uses here to act on the payment.
    Scaffold(
        modifier = Modifier
            .nestedScroll(scrollBehavior.nestedScrollConnection)
            .imePadding(),
        topBar = {
            WalkiesSmallAppBar(
                title = "Add Payment",
                containerColor = Color.White,
                navAction = WalkiesAppBarAction(
                    icon = Icons.Rounded.ArrowBack,
                    onClick = { repository.navController?.popBackStack() },
                ),
                actions = emptyList(),
                scrollBehavior = scrollBehavior
            )
        },
        floatingActionButton = {
            AddPaymentFab(
                viewModel = model,
                appRepository = repository,
                alertDialogDetails = alertDialogState,
            )()
        },
    ) { innerPadding ->
        invoice.value?.let { currentInvoice ->
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(WalkiesTheme.colors.backgroundLight)
                    .padding(top = innerPadding.calculateTopPadding())
                    .verticalScroll(rememberScrollState())
                    .imePadding(),
            ) {

                // The two spacers stack, giving a default gap plus 24dp above the amount due.
                SpaceH()
                SpaceH(24.dp)

                // Shows the invoice's remaining balance from amountDue(), formatted with the
                // invoice's own currency code rather than a fixed currency.
                Text(
                    modifier = Modifier.padding(horizontal = WalkiesTheme.dimens.large),
                    text = currentInvoice.amountDue().formatPence(
                        currencyCode = currentInvoice.currency,
                    ),
                    style = WalkiesTheme.typography.titleHuge,
                )

                Text(
                    modifier = Modifier.padding(horizontal = WalkiesTheme.dimens.large),
                    text = "Remaining to be paid on this invoice",
                    style = WalkiesTheme.typography.paragraphSmall.copy(
                        color = WalkiesTheme.colors.textSecondary,
                    ),
                )

                // This larger gap separates the balance heading from the editable amount card.
                SpaceH(40.dp)

                // The field gets the collected paymentAmount State and the model, so it can show
                // the current amount and send edits back through the view model.
                FlatRoundedCard(
                    modifier = Modifier.padding(horizontal = WalkiesTheme.dimens.large),
                    content = {
                        AddPaymentAmountField(
                            viewModel = model,
                            paymentAmount = paymentAmount,
                        )
                    },
                )

                // This header separates the amount card from the card holding the payment details.
                SectionHeader(text = "Details")

                // The details column gets the invoice, the live payment state and both visibility
                // flags. It displays the draft's date and method and can open the date dialog or
                // the method sheet.
                FlatRoundedCard(
                    modifier = Modifier.padding(horizontal = WalkiesTheme.dimens.large),
                    content = {
                        AddPaymentDetailsColumn(
                            invoice = currentInvoice,
                            paymentState = payment,
                            showDatePicker = showDatePicker,
                            showBottomSheet = showBottomSheet,
                        )
                    },
                )

                // The tall trailing space lets the last card scroll up past the floating action
                // button.
                SpaceH(160.dp)
            }
        }
    }
}
