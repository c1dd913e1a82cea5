/*
 * Shows one invoice's details and lets the user share it, delete it or open a bottom sheet. On
 * first composition the screen either fetches the invoice by id or passes the repository's editing
 * invoice to the view model. The view model's invoiceState chooses between loading, error and
 * content. The three-page pager body, however, draws the repository's editingInvoiceState. Sharing
 * turns invoice fields into a text message, and two PaymentMethod extension functions supply the
 * sentence for each payment method.
 */
package com.dorlebex.walkies.features.home.invoices.details

import android.content.Context
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Share
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.material.icons.rounded.DeleteOutline
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.dorlebex.core.date.formatShortDate
import com.dorlebex.core.link.ShareUtils
import com.dorlebex.core.number.formatPence
import com.dorlebex.model.firestore.Invoice
import com.dorlebex.model.firestore.PaymentMethod
import com.dorlebex.model.firestore.toPaymentMethod
import com.dorlebex.network.NetworkResponse
import com.dorlebex.network.repo.amountDue
import com.dorlebex.ui.appbar.WalkiesAppBarAction
import com.dorlebex.ui.appbar.WalkiesSmallAppBar
import com.dorlebex.ui.error.FullscreenError
import com.dorlebex.ui.loading.FullscreenLoading
import com.dorlebex.ui.theme.WalkiesTheme
import com.dorlebex.walkies.features.home.invoices.create.totalAmount
import com.dorlebex.walkies.features.home.invoices.details.vm.InvoiceDetailsScreenViewModel
import com.dorlebex.walkies.utils.AppRepository
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject
import com.dorlebex.ui.dialog.WalkiesAlertDialog

/**
 * The repository and view model default to Koin-injected instances. invoiceId is used for the
 * initial fetch and is also passed to the bottom sheet content.
 */
@Composable
fun InvoiceDetailsScreen(
    repository: AppRepository = koinInject(),
    model: InvoiceDetailsScreenViewModel = koinViewModel(),
    invoiceId: String
) {

    // The pinned behaviour is wired into the Scaffold through nestedScroll below, so the app bar
    // reacts to scrolling of the pager content.
    val scrollBehavior = TopAppBarDefaults.pinnedScrollBehavior(rememberTopAppBarState())
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    // Fixed at three pages. This must match the tabs drawn by InvoiceDetailsScreenContent, which
    // drives the pager.
    val pagerState = rememberPagerState(pageCount = { 3 })
    // skipPartiallyExpanded makes the sheet open straight to full height, with no half-open stop.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // This shared flag is also passed to the app bar content and the sheet content, so either of
    // them can open or close the sheet.
    val showBottomSheet = remember { mutableStateOf(false) }

    val invoiceState = model.invoiceState.collectAsState()
    // The pager body reads this repository invoice rather than invoiceState.data, so both sources
    // must stay in step.
    val editingInvoiceState = repository.editingInvoiceState.collectAsState()
    // This state is only created and handed down here; the content composable is the one that
    // reads and sets it.
    val sendReminderLoading = remember { mutableStateOf(false) }
    val showDeleteAlertDialog = remember { mutableStateOf(false) }

    // Keyed on Unit, so it runs once each time the screen enters composition and not on
    // recompositions. An empty editing id means the invoice is fetched by invoiceId; otherwise the
    // invoice already in the repository is pushed into the view model.
    LaunchedEffect(Unit){
        if (editingInvoiceState.value.id.isEmpty()) {
            model.getInvoice(invoiceId)
        } else {
            model.updateInvoice(editingInvoiceState.value)
        }
    }
    // Alert dialog box
    if (showDeleteAlertDialog.value) {
        // On confirm, the delete is requested first and the screen then pops back. If
        // navController is null, the pop is skipped and only the dialog closes.
        WalkiesAlertDialog(
            title = "Delete Invoice",
            text = "Are you sure you want to delete this invoice?",
            confirmText = "Delete",
            onConfirm = { model.deleteInvoice(); repository.navController?.popBackStack(); showDeleteAlertDialog.value = false },
            dismissText = "Cancel",
            onDismiss = { showDeleteAlertDialog.value = false }
        )
    }
    // The sheet exists only while the flag is true; a dismiss request clears the flag, which
    // removes the sheet from composition.
    if (showBottomSheet.value) {
        ModalBottomSheet(
            onDismissRequest = { showBottomSheet.value = false },
            sheetState = sheetState,
            containerColor = WalkiesTheme.colors.backgroundDefault,
            contentWindowInsets = { WindowInsets(0.dp) }
        ) {
            InvoiceDetailsSheetContent(
                scope = coroutineScope,
                bottomSheetState = sheetState,
                appRepository = repository,
                invoiceId = invoiceId,
                showBottomSheet = showBottomSheet
            )
        }
    }
    // The tab header is drawn inside the app bar's content slot, and the pager below is offset by
    // the Scaffold's top padding so it is not hidden under that bar.
    Scaffold(
        modifier = Modifier.nestedScroll(scrollBehavior.nestedScrollConnection),
        topBar = {
            WalkiesSmallAppBar(
                title = "Invoice Details",
                containerColor = Color.White,
                navAction = WalkiesAppBarAction(
                    icon = Icons.Rounded.ArrowBack,
                    onClick = { repository.navController?.popBackStack() },
                ),
                actions = listOf(
                    WalkiesAppBarAction(
                        icon = Icons.Outlined.Share,
                        onClick = {
                            invoiceState.value.data?.let { shareInvoice(context, it) }
                        }
                    ),
                    WalkiesAppBarAction(
                        icon = Icons.Rounded.DeleteOutline,
                        onClick = {
                            showDeleteAlertDialog.value = true
                        }
                    )
                ),
                scrollBehavior = scrollBehavior,
                content = {
                    InvoiceDetailsScreenContent(
                        pagerState = pagerState,
                        scope = coroutineScope,
                        viewModel = model,
                        appRepository = repository,
                        invoiceState = invoiceState,
                        sendReminderLoading = sendReminderLoading,
                        showBottomSheet = showBottomSheet
                    )()
                }
            )
        }
    ) { paddingValues ->
        when (invoiceState.value) {
            is NetworkResponse.Loading -> {
                // Loading and Failure take the whole body; every other response state falls
                // through to the pager.
                FullscreenLoading(background = WalkiesTheme.colors.backgroundLight)
            }
            is NetworkResponse.Failure -> {
                FullscreenError()
            }
            else -> {
                // Each page index is passed to InvoiceDetailsPagerContent's invoke, which picks
                // what that page shows for the same invoice.
                editingInvoiceState.value?.let { invoice ->
                    HorizontalPager(
                        state = pagerState,
                        modifier = Modifier.padding(top = paddingValues.calculateTopPadding())
                    ) { page ->
                        with(InvoiceDetailsPagerContent(invoice = invoice, viewModel = model)) { invoke(page) }
                    }
                }
            }
        }
    }
}

// To share an invoice as a message
fun shareInvoice(context: Context, invoice: Invoice) {

    // A paid invoice shows its full total, and an unpaid one shows the amount still due. Both
    // amounts are formatted in the invoice's own currency.
    val total = if (invoice.paid) invoice.totalAmount().formatPence(invoice.currency) else invoice.amountDue().formatPence(invoice.currency)

    // Each appended fragment supplies its own leading space and final period, so the pieces join
    // into plain sentences.
    val message = buildString {
        // This single link serves as the itemised breakdown link and, for the link method, also as
        // the payment link.
        val link = "https://www.petcare-portal.example/invoice/${invoice.id}"
        if (invoice.paid) {
            append("Hello, you paid your invoice for $total on ${invoice.datePaid?.formatShortDate()}")
            // A missing payment method is turned into an empty string before conversion, so
            // toPaymentMethod always receives a non-null value.
            append((invoice.paymentMethod ?: "").toPaymentMethod().paidMessageText(otherServiceName = invoice.otherService))
            append(" Your reference number is ${invoice.reference.uppercase()}.")
            append(" You can see your itemised breakdown here $link.")
        } else {
            append("Hello, you have a new invoice for $total.")
            append((invoice.paymentMethod ?: "").toPaymentMethod().payMessageText(invoice = invoice, paymentLink = link))
            // The link method's pay sentence already contains this same link, so the breakdown
            // sentence is added only for the other methods. For example, an unpaid link invoice
            // reads "Hello, you have a new invoice for X. Please pay it via the Walkies website by
            // following this link L."
            if ((invoice.paymentMethod ?: "").toPaymentMethod() != PaymentMethod.link) append(" You can see your itemised breakdown here $link.")
        }
    }
    
    // The finished message is handed to ShareUtils together with the caller's context.
    ShareUtils.shareText(context, message)
}

/**
 * The when has no else branch, so a new PaymentMethod constant will fail to compile until it gets
 * a phrase here. Only the other case uses otherServiceName.
 */
fun PaymentMethod.paidMessageText(otherServiceName: String? = null): String {
    return when (this) {
        PaymentMethod.link -> " via our website."
        PaymentMethod.transfer -> " via bank transfer."
        PaymentMethod.paypal -> " via PayPal."
        PaymentMethod.venmo -> " via Venmo."
        PaymentMethod.cash -> " with cash."
        PaymentMethod.cheque -> " with a check."
        PaymentMethod.zelle -> " with Zelle."
        PaymentMethod.cashApp -> " with Cash App."
        PaymentMethod.other -> " with $otherServiceName."
    }
}

/**
 * Each branch pulls the detail for its own method from the invoice, such as a URL, cheque title or
 * Zelle information. Only the link case uses paymentLink.
 */
fun PaymentMethod.payMessageText(invoice: Invoice, paymentLink: String): String {
    return when (this) {
        PaymentMethod.link -> " Please pay it via the Walkies website by following this link $paymentLink."
        PaymentMethod.transfer -> " Please pay it via bank transfer. Let me know if you need the bank details."
        PaymentMethod.paypal -> " Please pay it via PayPal by following this link ${invoice.paypalURL}."
        PaymentMethod.venmo -> " Please pay it via Venmo by following this link ${invoice.venmoURL}."
        PaymentMethod.cash -> " Please pay it with cash."
        PaymentMethod.cheque -> " Please pay it with a check and make the check out to '${invoice.chequeTitle}'."
        PaymentMethod.zelle -> " Please pay it with Zelle, you can find me on Zelle using '${invoice.zelleInformation}'."
        PaymentMethod.cashApp -> " Please pay it via Cash App by following this link ${invoice.cashAppURL}."
        PaymentMethod.other -> " Please pay it via ${invoice.otherService}."
    }
}
