/*
 * Shows a summary of an invoice being created and saves it. Invoice and customer data come from
 * InvoiceCreateSummaryViewModel as Compose state, and customers are requested once when the screen
 * first composes. The paid switch writes an updated copy back through the view model. The save
 * button recomputes the totals with totalAmount, saves through saveInvoice, and returns to the
 * home route in the completion callback. Helpers below format the covered date range and draw a
 * read-only card for the payment method.
 */
package com.dorlebex.walkies.features.home.invoices.create

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.AccountBalance
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.material.icons.rounded.AttachMoney
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material.icons.rounded.Payments
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberTopAppBarState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.google.firebase.Timestamp
import com.dorlebex.core.date.formatShortDate
import com.dorlebex.model.firestore.Invoice
import com.dorlebex.model.firestore.PaymentMethod
import com.dorlebex.model.firestore.formatNames
import com.dorlebex.model.firestore.toPaymentMethod
import com.dorlebex.network.NetworkResponse
import com.dorlebex.ui.appbar.WalkiesAppBarAction
import com.dorlebex.ui.appbar.WalkiesSmallAppBar
import com.dorlebex.ui.components.buttons.WalkiesExtendedFAB
import com.dorlebex.ui.components.cards.FlatRoundedCard
import com.dorlebex.ui.components.cards.ServiceCard
import com.dorlebex.ui.components.cards.ServiceCardData
import com.dorlebex.ui.error.FullscreenError
import com.dorlebex.ui.loading.FullscreenLoading
import com.dorlebex.ui.space.SpaceH
import com.dorlebex.ui.text.SectionHeader
import com.dorlebex.ui.theme.WalkiesTheme
import com.dorlebex.ui.R
import com.dorlebex.walkies.features.home.invoices.create.vm.InvoiceCreateSummaryViewModel
import com.dorlebex.walkies.utils.AppRepository
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject

/**
 * Both dependencies default to Koin lookups, so callers can leave them out. The app repository
 * supplies the navController used for back and post-save navigation.
 */
@Composable
fun InvoiceCreateSummary(
    appRepository: AppRepository = koinInject(),
    viewModel: InvoiceCreateSummaryViewModel = koinViewModel()
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // The same pinned scroll behaviour must reach both the Scaffold's nestedScroll and the app
    // bar, so that scrolling the content drives the bar's container state.
    val scrollBehavior = TopAppBarDefaults.pinnedScrollBehavior(rememberTopAppBarState())
    // Because invoice is a delegated local, every read, including those inside onClick lambdas,
    // calls getValue on the collected State and sees the latest emitted invoice.
    val invoice by viewModel.invoiceState.collectAsState()
    val customersState by viewModel.customersState.collectAsState()

    // Keyed on Unit, this runs once when the screen enters composition and is not repeated on
    // recomposition. It runs again only if the screen leaves composition and returns.
    LaunchedEffect(Unit) {
        viewModel.getCustomers()
    }

    // The title and button label switch on invoice.paid. On save, amount becomes totalAmount as a
    // Double, and amountPaid matches it only when paid. For example, a total of 32 gives amount
    // 32.0, and amountPaid is 32.0 if paid or 0.0 if not.
    Scaffold(
        modifier = Modifier
            .imePadding()
            .nestedScroll(scrollBehavior.nestedScrollConnection),
        topBar = {
            WalkiesSmallAppBar(
                title = if (invoice.paid) "Receipt" else "Invoice",
                containerColor = Color.White,
                navAction = WalkiesAppBarAction(
                    icon = Icons.Rounded.ArrowBack,
                    onClick = { appRepository.navController?.popBackStack() }
                ),
                actions = emptyList(),
                scrollBehavior = scrollBehavior
            )
        },
        floatingActionButton = {
            WalkiesExtendedFAB(
                modifier = Modifier,
                onClick = {
                    viewModel.saveInvoice(
                        invoice.copy(
                            amount = invoice.totalAmount().toDouble(),
                            amountPaid = if (invoice.paid) invoice.totalAmount().toDouble() else 0.0
                        )
                    ) {
                        // This runs as saveInvoice's completion callback. With inclusive false it
                        // pops entries above the "home" route and keeps home itself. If
                        // navController is null, nothing happens.
                        appRepository.navController?.popBackStack("home", false)
                    }
                },
                icon = Icons.Rounded.Check,
                title = if (invoice.paid) "Save Receipt" else "Save Invoice"
            )
        }
    ) { innerPadding ->
        when (customersState) {
            is NetworkResponse.Loading -> {
                // While customers load, the whole content area is replaced by a loading screen.
                // The top bar and save button stay visible.
                FullscreenLoading(WalkiesTheme.colors.backgroundLight)
            }

            is NetworkResponse.Failure -> {
                // A failed customer load replaces the content with a full-screen error; there is
                // no retry here.
                FullscreenError()
            }

            else -> {
                // This branch handles every other response state. Content is drawn only when data
                // is non-null, so null data leaves the area below the bar empty.
                customersState.data?.let { customers ->
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(WalkiesTheme.colors.backgroundLight)
                            .padding(top = innerPadding.calculateTopPadding())
                            .verticalScroll(rememberScrollState())
                    ) {
                        // SpaceH is called with no arguments here, so it uses its default height
                        // as the gap above the first card.
                        SpaceH()

                        FlatRoundedCard(modifier = Modifier.padding(horizontal = WalkiesTheme.dimens.large)) {
                            Row {
                                Text(text = "Paid")
                                // The switch does not toggle locally. It shows the new value only
                                // after updateInvoice's change comes back through invoiceState.
                                Switch(
                                    checked = invoice.paid,
                                    onCheckedChange = { paid -> viewModel.updateInvoice(invoice.copy(paid = paid)) }
                                )
                            }
                        }

                        SectionHeader(text = "Dates")
                        FlatRoundedCard(modifier = Modifier.padding(horizontal = WalkiesTheme.dimens.large)) {
                            // This shows a "start - end" line built from the first two covered
                            // dates.
                            Text(text = coveredDates(invoice.coveredDates))
                        }

                        SectionHeader(text = "Services")
                        FlatRoundedCard(modifier = Modifier.padding(horizontal = WalkiesTheme.dimens.large)) {
                            // Each service is listed as quantity x unit amount, matching the
                            // product that totalAmount sums. Null services leave the card empty.
                            invoice.services?.forEach { service ->
                                Text(text = "${service.quantity} x ${service.amount}")
                            }
                        }

                        SectionHeader(text = "Discount, travel, and tip")
                        FlatRoundedCard(modifier = Modifier.padding(horizontal = WalkiesTheme.dimens.large)) {
                            // Missing discount, travel or tip values display as 0.0, the same way
                            // totalAmount treats them as zero.
                            Text(text = "Discount: ${invoice.discountAmount ?: 0.0}")
                            Text(text = "Travel: ${invoice.travelAmount ?: 0.0}")
                            Text(text = "Tip: ${invoice.tipAmount ?: 0.0}")
                        }

                        SectionHeader(text = "Client")
                        FlatRoundedCard(modifier = Modifier.padding(horizontal = WalkiesTheme.dimens.large)) {
                            Text(text = invoice.formatNames())
                        }

                        SectionHeader(text = "Payment")
                        FlatRoundedCard(modifier = Modifier.padding(horizontal = WalkiesTheme.dimens.large)) {
                            // If paymentMethod is null, or toPaymentMethod yields null, nothing is
                            // drawn and the card stays empty.
                            invoice.paymentMethod?.toPaymentMethod()?.serviceCard()
                        }

                        // This leaves 160 dp of scroll room below the last card, in the area where
                        // the floating button sits.
                        SpaceH(160.dp)
                    }
                }
            }
        }
    }
}

/**
 * Only indexes 0 and 1 are read, so extra dates are ignored. One stored date gives "that date -
 * today's date", and a null or empty list gives today on both sides.
 */
private fun coveredDates(coveredDates: List<Timestamp>?) = buildString {
    // Missing dates fall back to the current time
    append((coveredDates?.getOrNull(0) ?: Timestamp.now()).formatShortDate())
    // The separator is always written, even when both sides fall back to the current time.
    append(" - ")
    append((coveredDates?.getOrNull(1) ?: Timestamp.now()).formatShortDate())
}

/**
 * Renders a read-only card for the chosen method; every branch leaves out onClick and the amount
 * and passes the same currency, so the card cannot be tapped here. Adding a PaymentMethod entry requires a new branch,
 * since the when must cover every entry.
 */
@Composable
internal fun PaymentMethod.serviceCard() {
    when (this) {
        // Branches with a drawable logo pass a painter Icon through leadingComposable. Branches
        // with a Material vector pass it through icon instead.
        PaymentMethod.link -> {
            ServiceCard(
                data = ServiceCardData(
                    title = "Pay Link",
                    leadingComposable = { Icon(painter = painterResource(R.drawable.paylink), contentDescription = null) },
                    amount = null,
                    currency = "GBP"
                )
            )
        }

        PaymentMethod.transfer -> {
            ServiceCard(
                data = ServiceCardData(
                    title = "Bank Transfer",
                    icon = Icons.Rounded.AccountBalance,
                    amount = null,
                    currency = "GBP"
                )
            )
        }

        PaymentMethod.paypal -> {
            ServiceCard(
                data = ServiceCardData(
                    title = "PayPal",
                    leadingComposable = { Icon(painter = painterResource(R.drawable.paypal), contentDescription = null) },
                    amount = null,
                    currency = "GBP"
                )
            )
        }

        PaymentMethod.venmo -> {
            ServiceCard(
                data = ServiceCardData(
                    title = "Venmo",
                    leadingComposable = { Icon(painter = painterResource(R.drawable.venmo), contentDescription = null) },
                    amount = null,
                    currency = "GBP"
                )
            )
        }

        PaymentMethod.cash -> {
            ServiceCard(
                data = ServiceCardData(
                    title = "Cash",
                    icon = Icons.Rounded.Payments,
                    amount = null,
                    currency = "GBP"
                )
            )
        }

        PaymentMethod.cheque -> {
            ServiceCard(
                data = ServiceCardData(
                    title = "Check",
                    leadingComposable = { Icon(painter = painterResource(R.drawable.cheque), contentDescription = null) },
                    amount = null,
                    currency = "GBP"
                )
            )
        }

        PaymentMethod.zelle -> {
            ServiceCard(
                data = ServiceCardData(
                    title = "Zelle",
                    leadingComposable = { Icon(painter = painterResource(R.drawable.zelle), contentDescription = null) },
                    amount = null,
                    currency = "GBP"
                )
            )
        }

        PaymentMethod.cashApp -> {
            ServiceCard(
                data = ServiceCardData(
                    title = "Cash App",
                    leadingComposable = { Icon(painter = painterResource(R.drawable.cash_app), contentDescription = null) },
                    amount = null,
                    currency = "GBP"
                )
            )
        }

        PaymentMethod.other -> {
            ServiceCard(
                data = ServiceCardData(
                    title = "Other",
                    icon = Icons.Rounded.AttachMoney,
                    amount = null,
                    currency = "GBP"
                )
            )
        }
    }
}

/**
 * This sums amount × quantity for each service in Int arithmetic. It then adds travel and tip and
 * subtracts the discount, after truncating each Double toward zero with toInt. For example,
 * services (20×2, 10×1) give 50, travel 4.5 adds 4, a null tip adds 0, and discount 5.9 subtracts
 * 5, for a total of 49.
 */
fun Invoice.totalAmount(): Int {
    var total = 0

    // A null services list counts as empty, so an invoice without services still totals travel +
    // tip − discount.
    val ser = services ?: emptyList()
    ser.forEach { service ->
        total += service.amount * service.quantity
    }

    total += travelAmount?.toInt() ?: 0
    total += tipAmount?.toInt() ?: 0
    // Nothing clamps the result at zero, so a discount larger than everything else gives a
    // negative total. The save button would then store that negative value as amount.
    total -= discountAmount?.toInt() ?: 0

    return total
}
