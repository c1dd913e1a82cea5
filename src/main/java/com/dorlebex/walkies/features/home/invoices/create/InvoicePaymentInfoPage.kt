/*
 * Shows the payment-details step of invoice creation and picks one input card for the payment
 * method the view model reports as selected. Six of the cards write each edit straight into the
 * view model's `creatingInvoice` through `updateInvoice`, and they also copy the raw text into
 * local `paymentInformation`. The bank-transfer card instead edits a `BankTransfer` held by the
 * page. On Next, `validInput` checks the one field the current method needs. Only if that passes
 * does it call `updateCompanyPaymentInfo` with the transfer and text, and the callback it passes
 * navigates to `invoice_select_services`.
 */
package com.dorlebex.walkies.features.home.invoices.create

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.material.icons.rounded.ArrowForward
import androidx.compose.material.icons.rounded.Info
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberTopAppBarState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import com.dorlebex.model.firestore.BankTransfer
import com.dorlebex.model.firestore.Invoice
import com.dorlebex.model.firestore.PaymentMethod
import com.dorlebex.ui.appbar.WalkiesAppBarAction
import com.dorlebex.ui.appbar.WalkiesSmallAppBar
import com.dorlebex.ui.components.buttons.WalkiesExtendedFAB
import com.dorlebex.ui.components.cards.FlatRoundedCard
import com.dorlebex.ui.loading.FullscreenLoading
import com.dorlebex.ui.space.SpaceH
import com.dorlebex.ui.textfield.WalkiesTextField
import com.dorlebex.ui.theme.WalkiesTheme
import com.dorlebex.walkies.features.home.invoices.create.vm.InvoicePaymentInfoPageViewModel
import com.dorlebex.walkies.utils.AppRepository
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject

/**
 * Both dependencies default to Koin lookups. The repository supplies the nav controller used for
 * back and forward moves, and the `twoBankFields` flag that decides between one IBAN field and
 * separate account and routing fields.
 */
@Composable
fun InvoicePaymentInfoPage(
    repository: AppRepository = koinInject(), model: InvoicePaymentInfoPageViewModel = koinViewModel()
) {
    val scope = LocalContext.current
    val coroutine = rememberCoroutineScope()

    val scrollState = rememberTopAppBarState()
    // The exit-until-collapsed behaviour is bound to the remembered app-bar state so the collapse
    // position survives recomposition, and it is handed to the app bar below.
    val scrollBehaviour = TopAppBarDefaults.exitUntilCollapsedScrollBehavior(scrollState)

    // Collected as state so that the title, the body card and the Next check all follow whatever
    // method the view model currently holds.
    val paymentMethod = model.selectedPaymentMethod.collectAsState()
    // Held only in this composition with `remember`, not in the view model, so it starts as an
    // empty `BankTransfer` each time the page enters composition. `TransferContent` edits it only
    // through its `onChange` lambda.
    var bankTransfer by remember { mutableStateOf(BankTransfer()) }
    // Set only by the typing callbacks of the non-transfer cards, so it holds the last raw text
    // entered, such as a bare username without the URL prefix. A value that was already on the
    // invoice and never edited leaves it as the empty string.
    var paymentInformation by remember { mutableStateOf("") }

    Scaffold(
        modifier = Modifier.imePadding(),
        topBar = {
            WalkiesSmallAppBar(title = getAppBarTitle(paymentMethod.value),
                containerColor = Color.White,
                navAction = WalkiesAppBarAction(
                    icon = Icons.Rounded.ArrowBack,
                    onClick = {
                        repository.navController?.popBackStack()
                    }
                ),
                actions = emptyList(),
                scrollBehavior = scrollBehaviour
            )
        },
        floatingActionButton = {
            WalkiesExtendedFAB(
                modifier = Modifier,
                title = "Next",
                icon = Icons.Rounded.ArrowForward,
                onClick = {
                    if (validInput(
                            paymentMethod = paymentMethod.value,
                            invoice = model.creatingInvoice.value,
                            bankTransfer = bankTransfer,
                            twoBankField = repository.twoBankFields
                        )
                    ) {
                        // Navigation is not done here directly. It sits in the callback, so the
                        // page moves on only when the view model invokes it with the transfer and
                        // text it was given.
                        model.updateCompanyPaymentInfo(bankTransfer, paymentInformation) {
                            repository.navController?.navigate("invoice_select_services")
                        }
                    }
                }
            )
        },
    ) { paddingValues ->
        Box(modifier = Modifier
            .fillMaxSize()
            .background(WalkiesTheme.colors.backgroundLight)
            .padding(top = paddingValues.calculateTopPadding()),
            contentAlignment = Alignment.TopStart) {
            // The `link` and `cash` methods have no input card and fall through to the loading
            // view.
            when (paymentMethod.value) {
                PaymentMethod.transfer -> {
                    // Bank details are hoisted here: the card gets the current value and replaces
                    // it whole through `onChange`, which is what `validInput` later reads.
                    TransferContent(
                        modifier = Modifier.padding(
                            WalkiesTheme.dimens.large
                        ),
                        bankTransfer = bankTransfer,
                        onChange = { bankTransfer = it },
                        model = model,
                        twoFields = repository.twoBankFields
                    )
                }
                PaymentMethod.paypal -> {
                    // Each of the remaining cards reads and writes the view model's invoice
                    // itself. The trailing lambda only mirrors the typed text into
                    // `paymentInformation`.
                    PayPalContent(
                        modifier = Modifier.padding(
                            WalkiesTheme.dimens.large
                        ), viewModel = model
                    ) { paymentInformation = it }
                }
                PaymentMethod.venmo -> {
                    VenmoContent(
                        modifier = Modifier.padding(
                            WalkiesTheme.dimens.large
                        ), viewModel = model
                    ) { paymentInformation = it }
                }
                PaymentMethod.cheque -> {
                    CheckContent(
                        modifier = Modifier.padding(
                            WalkiesTheme.dimens.large
                        ), viewModel = model
                    ) { paymentInformation = it }
                }
                PaymentMethod.zelle -> {
                    ZelleContent(
                        modifier = Modifier.padding(
                            WalkiesTheme.dimens.large
                        ), viewModel = model
                    ) { paymentInformation = it }
                }
                PaymentMethod.cashApp -> {
                    CashAppContent(
                        modifier = Modifier.padding(
                            WalkiesTheme.dimens.large
                        ), viewModel = model
                    ) { paymentInformation = it }
                }
                PaymentMethod.other -> {
                    OtherContent(
                        modifier = Modifier.padding(
                            WalkiesTheme.dimens.large
                        ), viewModel = model
                    ) { paymentInformation = it }
                }
                else -> {
                    // Reached for `link` and `cash`, the methods without a card.
                    FullscreenLoading(WalkiesTheme.colors.backgroundLight)
                }
            }
        }
    }
}

/**
 * The `when` has no `else` branch, so it must name every `PaymentMethod`; a new method will not
 * compile until a rule is added here. Non-transfer methods are checked on the invoice in the view
 * model, because their cards write there on every edit, while the transfer case checks the
 * page-local `bankTransfer`.
 */
private fun validInput(
    paymentMethod: PaymentMethod,
    invoice: Invoice,
    bankTransfer: BankTransfer,
    twoBankField: Boolean
): Boolean {
    return when (paymentMethod) {
        // Always false, so Next does nothing while this method is selected.
        PaymentMethod.link -> {
            false
        }
        PaymentMethod.transfer -> {
            // With two fields, both must be non-null and non-empty. For example, an account of
            // "123" with a null routing number gives false. With one field, only the account
            // number counts.
            if (twoBankField) {
                bankTransfer.accountNumber.isNullOrEmpty().not() && bankTransfer.routingNumber.isNullOrEmpty().not()
            } else {
                bankTransfer.accountNumber.isNullOrEmpty().not()
            }
        }
        PaymentMethod.paypal -> {
            invoice.paypalURL.isNullOrEmpty().not()
        }
        PaymentMethod.venmo -> {
            invoice.venmoURL.isNullOrEmpty().not()
        }
        PaymentMethod.cheque -> {
            invoice.chequeTitle.isNullOrEmpty().not()
        }
        PaymentMethod.zelle -> {
            invoice.zelleInformation.isNullOrEmpty().not()
        }
        PaymentMethod.cashApp -> {
            invoice.cashAppURL.isNullOrEmpty().not()
        }
        PaymentMethod.other -> {
            invoice.otherService.isNullOrEmpty().not()
        }
        // Always true, so with cash selected Next proceeds at once, even though the page shows
        // only the loading view.
        PaymentMethod.cash -> {
            true
        }
    }
}

/**
 * Exhaustive in the same way as `validInput`. `link` and `cash` get an empty title, matching the
 * fact that neither has an input card.
 */
private fun getAppBarTitle(paymentMethod: PaymentMethod): String {
    return when (paymentMethod) {
        PaymentMethod.link -> ""
        PaymentMethod.cash -> ""
        PaymentMethod.transfer -> "Bank Transfer"
        PaymentMethod.paypal -> "PayPal"
        PaymentMethod.venmo -> "Venmo"
        PaymentMethod.cheque -> "Check"
        PaymentMethod.zelle -> "Zelle"
        PaymentMethod.cashApp -> "Cash App"
        PaymentMethod.other -> "Other"
    }
}

/**
 * The text field is driven by the view model's invoice: it shows `zelleInformation`, or an empty
 * string when that is null. Each edit copies the whole invoice with the new value and sends it
 * through `updateInvoice`, and the text only changes on screen once that new state is collected
 * back.
 */
@Composable
private fun ZelleContent(
    modifier: Modifier = Modifier,
    viewModel: InvoicePaymentInfoPageViewModel,
    onChange: (String) -> Unit,
) {
    val invoice = viewModel.creatingInvoice.collectAsState()
    FlatRoundedCard(
        modifier = modifier,
    ) {
        WalkiesTextField(
            modifier = Modifier.padding(
                WalkiesTheme.dimens.xLarge
            ),
            value = invoice.value.zelleInformation.orEmpty(),
            label = "Your Zelle phone number or email",
            onValueChanged = {
                onChange(it)
                val newInvoice = invoice.value.copy(
                    zelleInformation = it
                )
                viewModel.updateInvoice(newInvoice)
            },
            trailingIcon = Icons.Rounded.Info
        )
    }
}

/**
 * Works like `ZelleContent`, but the stored value is a full URL while the field shows only the
 * username part.
 */
@Composable
private fun VenmoContent(
    modifier: Modifier = Modifier,
    viewModel: InvoicePaymentInfoPageViewModel,
    onChange: (String) -> Unit,
) {
    val invoice = viewModel.creatingInvoice.collectAsState()
    FlatRoundedCard(
        modifier = modifier,
    ) {
        WalkiesTextField(
            modifier = Modifier.padding(
                WalkiesTheme.dimens.xLarge
            ),
            value = invoice.value.venmoURL.orEmpty().removePrefix("https://venmo.com/"),
            label = "Your Venmo username",
            onValueChanged = {
                onChange(it)
                val newInvoice = invoice.value.copy(
                    venmoURL = "https://venmo.com/$it"
                )
                viewModel.updateInvoice(newInvoice)
            }
        )
    }
}

@Composable
private fun PayPalContent(
    modifier: Modifier = Modifier,
    viewModel: InvoicePaymentInfoPageViewModel,
    onChange: (String) -> Unit,
) {
    val invoice = viewModel.creatingInvoice.collectAsState()
    FlatRoundedCard(
        modifier = modifier,
    ) {
        WalkiesTextField(
            modifier = Modifier.padding(
                WalkiesTheme.dimens.xLarge
            ),
            value = invoice.value.paypalURL.orEmpty().removePrefix("https://paypal.me/"),
            label = "Your PayPal username",
            onValueChanged = {
                onChange(it)
                val newInvoice = invoice.value.copy(
                    paypalURL = "https://paypal.me/$it"
                )
                viewModel.updateInvoice(newInvoice)
            }
        )
    }
}

@Composable
private fun CashAppContent(
    modifier: Modifier = Modifier, viewModel: InvoicePaymentInfoPageViewModel, onChange: (String) -> Unit,
) {
    val invoice = viewModel.creatingInvoice.collectAsState()
    FlatRoundedCard(
        modifier = modifier,
    ) {
        // Same round trip with the `cash.app` prefix. Whatever the user types is appended after
        // the prefix as entered.
        WalkiesTextField(
            modifier = Modifier.padding(
                WalkiesTheme.dimens.xLarge
            ),
            value = invoice.value.cashAppURL.orEmpty().removePrefix("https://cash.app/"),
            label = "Your Cash App Cashtag",
            onValueChanged = {
                onChange(it)
                val newInvoice = invoice.value.copy(
                    cashAppURL = "https://cash.app/$it"
                )
                viewModel.updateInvoice(newInvoice)
            }
        )
    }
}

/**
 * Stores the payee text exactly as typed in `chequeTitle`, with no prefix handling. Null is shown
 * as empty.
 */
@Composable
private fun CheckContent(
    modifier: Modifier = Modifier,
    viewModel: InvoicePaymentInfoPageViewModel,
    onChange: (String) -> Unit,
) {
    val invoice = viewModel.creatingInvoice.collectAsState()
    FlatRoundedCard(
        modifier = modifier,
    ) {
        WalkiesTextField(
            modifier = Modifier.padding(
                WalkiesTheme.dimens.xLarge
            ),
            value = invoice.value.chequeTitle.orEmpty(),
            label = "Who the check should be made out to",
            onValueChanged = {
                onChange(it)
                val newInvoice = invoice.value.copy(
                    chequeTitle = it
                )
                viewModel.updateInvoice(newInvoice)
            }
        )
    }
}

/**
 * Stores the service name exactly as typed in `otherService`, which is the only field `validInput`
 * checks for this method.
 */
@Composable
private fun OtherContent(
    modifier: Modifier = Modifier,
    viewModel: InvoicePaymentInfoPageViewModel,
    onChange: (String) -> Unit,
) {
    val invoice = viewModel.creatingInvoice.collectAsState()
    FlatRoundedCard(
        modifier = modifier,
    ) {
        WalkiesTextField(
            modifier = Modifier.padding(
                WalkiesTheme.dimens.xLarge
            ),
            value = invoice.value.otherService.orEmpty(),
            label = "Name of other service",
            onValueChanged = {
                onChange(it)
                val newInvoice = invoice.value.copy(
                    otherService = it
                )
                viewModel.updateInvoice(newInvoice)
            }
        )
    }
}

/**
 * Stateless: it only renders the `bankTransfer` it is given and reports replacements through
 * `onChange`. It never touches the view model, even though one is passed in.
 */
@Composable
private fun TransferContent(
    modifier: Modifier = Modifier,

    bankTransfer: BankTransfer,
    onChange: (BankTransfer) -> Unit,
    model: InvoicePaymentInfoPageViewModel,
    twoFields: Boolean
) {
    FlatRoundedCard(
        modifier = modifier,
    ) {
        Column(
            modifier = Modifier.padding(WalkiesTheme.dimens.xLarge),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // In single-field mode, each edit builds a fresh `BankTransfer` with only
            // `accountNumber` set. Any routing number entered earlier is therefore dropped, which
            // is consistent with validation looking at the account number alone in this mode.
            if (twoFields.not()) {
                WalkiesTextField(
                    value = bankTransfer.accountNumber.orEmpty(),
                    label = "IBAN",
                    onValueChanged = {
                        onChange(
                            BankTransfer(
                                accountNumber = it
                            )
                        )
                    }
                )
            } else {
                // In two-field mode, each edit copies the current value so the other field is
                // kept. For example, with account "111" and routing "222", typing "1112" yields
                // account "1112" and routing "222".
                WalkiesTextField(
                    value = bankTransfer.accountNumber.orEmpty(),
                    label = "Your account number",
                    onValueChanged = {
                        onChange(
                            bankTransfer.copy(
                                accountNumber = it
                            )
                        )
                    }
                )
                // Vertical gap between the account and routing fields, using the same `xLarge`
                // size as the card padding.
                SpaceH(WalkiesTheme.dimens.xLarge)
                WalkiesTextField(
                    value = bankTransfer.routingNumber.orEmpty(),
                    label = "Your routing number / sort code",
                    onValueChanged = {
                        onChange(
                            bankTransfer.copy(
                                routingNumber = it
                            )
                        )
                    }
                )
            }
        }
    }
}
