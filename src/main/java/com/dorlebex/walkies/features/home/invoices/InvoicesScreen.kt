/*
 * Shows the user's invoices as three swipeable pages (overdue, unpaid, paid), each drawn from its
 * own NetworkResponse state held by InvoicesScreenViewModel and loaded by one getInvoices call
 * when the screen enters composition. A segmented control in the large app bar moves the pager,
 * and the floating button opens a bottom sheet whose two options put a new invoice or an
 * already-paid receipt into AppRepository as the invoice being edited before navigating to client
 * selection. Tapping a row stores that invoice in the same repository slot and opens its details
 * route. getIconTint picks each row's icon colour from its paid flag and its due date against the
 * start of today.
 */
package com.dorlebex.walkies.features.home.invoices

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material.icons.rounded.AttachMoney
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material.icons.rounded.Menu
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.material3.rememberTopAppBarState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.google.firebase.Timestamp
import com.dorlebex.core.SafeCurrency
import com.dorlebex.core.date.formatShortDate
import com.dorlebex.core.number.formatPence
import com.dorlebex.model.firestore.Invoice
import com.dorlebex.model.firestore.formatNames
import com.dorlebex.model.firestore.toServiceType
import com.dorlebex.model.ui.AnimatableViewType
import com.dorlebex.network.NetworkResponse
import com.dorlebex.network.repo.amountDue
import com.dorlebex.network.repo.startOfTheDay
import com.dorlebex.ui.animation.AnimatableView
import com.dorlebex.ui.appbar.WalkiesAppBarAction
import com.dorlebex.ui.appbar.WalkiesLargeAppBar
import com.dorlebex.ui.components.buttons.WalkiesExtendedFAB
import com.dorlebex.ui.components.iconcard.IconCard
import com.dorlebex.ui.components.sheet.SheetOption
import com.dorlebex.ui.components.sheet.SheetOptionData
import com.dorlebex.ui.error.FullscreenError
import com.dorlebex.ui.extensions.icon
import com.dorlebex.ui.loading.FullscreenLoading
import com.dorlebex.ui.segmented.SegmentedControl
import com.dorlebex.ui.space.SafeNavBarSpace
import com.dorlebex.ui.space.SpaceH
import com.dorlebex.ui.theme.WalkiesTheme
import com.dorlebex.ui.theme.colors.NewWalkiesColors
import com.dorlebex.walkies.features.home.invoices.vm.InvoicesScreenViewModel
import com.dorlebex.walkies.utils.AppRepository
import com.dorlebex.walkies.utils.nav.WalkiesNav
import java.util.Locale
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun InvoicesScreen(
    repository: AppRepository = koinInject(),
    model: InvoicesScreenViewModel = koinViewModel()
) {
    // Statuses
    val appBarScrollBehaviour = TopAppBarDefaults.exitUntilCollapsedScrollBehavior(rememberTopAppBarState())
    val coroutineScope = rememberCoroutineScope()

    // Models
    val invoicesStateOverdue by model.invoicesStateOverdue.collectAsState()
    val invoicesStateUnpaid by model.invoicesStateUnpaid.collectAsState()
    val invoicesStatePaid by model.invoicesStatePaid.collectAsState()
    // The page count of 3 has to match the three segment labels and the three when branches below,
    // where index 0 is overdue, 1 unpaid and 2 paid; a page outside 0..2 would render nothing.
    val pagerState = rememberPagerState(pageCount = { 3 })

    var showBottomSheet by remember { mutableStateOf(false) }
    val bottomSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // Zero insets on every side, shared by the sheet and the Scaffold, so neither adds system-bar
    // padding of its own.
    val windowInsets = WindowInsets(0.dp)

    // Keyed on Unit, so getInvoices runs once when the screen enters composition and not on
    // recomposition; leaving and returning to the screen runs it again.
    LaunchedEffect(Unit) {
        model.getInvoices()
    }

    // The sheet exists in composition only while this flag is true, so removing it is done only
    // after the hide animation has finished.
    if (showBottomSheet) {
        ModalBottomSheet(
            contentWindowInsets = { windowInsets },
            containerColor = WalkiesTheme.colors.backgroundMedium,
            onDismissRequest = { showBottomSheet = false },
            sheetState = bottomSheetState,
        ) {
            // Hides the sheet first and does the rest in invokeOnCompletion, which runs once the
            // hide coroutine ends, so the sheet is not pulled out of composition mid-animation.
            SheetOption(
                data = SheetOptionData(
                    title = "Invoice",
                    icon = Icons.Rounded.AttachMoney,
                    onClick = {
                        coroutineScope
                            .launch { bottomSheetState.hide() }
                            .invokeOnCompletion {
                                showBottomSheet = false
                                // If the default locale's currency lookup throws, the invoice
                                // falls back to the "USD" code.
                                val invoiceCurrency = try {
                                    SafeCurrency.getInstance(Locale.getDefault()).currencyCode
                                } catch (_: Exception) {
                                    "USD"
                                }
                                // The draft must be stored before navigating, because the client
                                // selection screen works on the repository's editing invoice
                                // rather than on an argument.
                                repository.updateEditingInvoice(
                                    Invoice(
                                        currency = invoiceCurrency
                                    )
                                )

                                repository.navController?.navigate("invoice_select_client")
                            }
                    }
                )
            )

            // Same hide-then-act order as the Invoice option, but the draft starts as already
            // paid, with its paid date set to the moment of the tap.
            SheetOption(
                data = SheetOptionData(
                    title = "Receipt",
                    icon = Icons.Rounded.Check,
                    onClick = {
                        coroutineScope
                            .launch { bottomSheetState.hide() }
                            .invokeOnCompletion {
                                showBottomSheet = false

                                // SafeCurrency itself falls back to "USD" when the default
                                // locale yields no currency.
                                val invoiceCurrency = SafeCurrency.getInstance(Locale.getDefault()).currencyCode
                                // Stored before the navigate call below, for the same reason as
                                // the Invoice option.
                                repository.updateEditingInvoice(
                                    Invoice(
                                        paid = true,
                                        datePaid = Timestamp.now(),
                                        currency = invoiceCurrency
                                    )
                                )

                                repository.navController?.navigate("invoice_select_client")
                            }
                    },
                ),
            )

            // Adds space at the bottom of the sheet, since its content insets are zeroed above.
            SafeNavBarSpace()
        }
    }

    Scaffold(
        contentWindowInsets = windowInsets,
        modifier = Modifier.nestedScroll(appBarScrollBehaviour.nestedScrollConnection),
        topBar = {
            WalkiesLargeAppBar(
                title = "Invoices",
                containerColor = Color.White,
                navAction = WalkiesAppBarAction(
                    icon = Icons.Rounded.Menu,
                    onClick = { repository.navController?.navigate("settings") }
                ),
                actions = emptyList(),
                scrollBehavior = appBarScrollBehaviour,
            ) {
                // Only a segment change moves the pager, through scrollToPage with no animation; a
                // swipe reaches the control only through the initialSelection value passed on
                // recomposition.
                SegmentedControl(
                    items = listOf("Overdue", "Unpaid", "Paid"),
                    initialSelection = pagerState.currentPage,
                    onChanged = { selectedIndex ->
                        coroutineScope.launch { pagerState.scrollToPage(selectedIndex) }
                    },
                )
            }
        },
        floatingActionButton = {
            WalkiesExtendedFAB(
                modifier = Modifier,
                onClick = { showBottomSheet = true },
                icon = Icons.Rounded.Add,
                title = "Add",
            )
        },
    ) { contentPadding ->
        HorizontalPager(
            state = pagerState,
            modifier = Modifier
                .fillMaxSize()
                .padding(top = contentPadding.calculateTopPadding())
        ) { index ->
            when (index) {
                // Each page gets its own state, so one list can still be loading or failed while
                // the others show data.
                0 -> InvoiceList(invoicesState = invoicesStateOverdue)
                1 -> InvoiceList(invoicesState = invoicesStateUnpaid)
                2 -> InvoiceList(invoicesState = invoicesStatePaid)
            }
        }
    }
}

/**
 * Paid invoices get the success colour. Unpaid ones compare their due date with startOfTheDay of
 * the current time: a due date before that boundary gives danger, and one at or after it gives
 * callout. So an invoice due at 23:59 yesterday is danger, and one due at 00:00 today is callout.
 */
fun Invoice.getIconTint(): Color {
    return if (this.paid) NewWalkiesColors().statusSuccess
    else {
        // A missing due date is treated as due right now, which keeps it out of the danger colour
        // as long as the day boundary is not later than the current instant.
        val dueDate = this@getIconTint.dueDate ?: Timestamp.now()
        val startOfToday = Timestamp.now().startOfTheDay()
        // Strictly less than, so an invoice due exactly at the boundary is not yet overdue.
        if (dueDate < startOfToday) {
            NewWalkiesColors().danger
        } else {
            NewWalkiesColors().callout
        }
    }
}

@Composable
fun InvoiceList(
    invoicesState: NetworkResponse<List<Invoice>>,
    repository: AppRepository = koinInject()
) {
    // Loading and Failure get full-screen placeholders. Every other state is read through its
    // data, and a null data list renders nothing at all.
    when (invoicesState) {
        is NetworkResponse.Loading -> FullscreenLoading(background = Color.White)
        is NetworkResponse.Failure -> FullscreenError()
        else -> invoicesState.data?.let { data ->
            if (data.isEmpty()) {
                // An empty list shows a centred illustration and hint text instead of an empty
                // scrolling area.
                Box(modifier = Modifier
                    .fillMaxSize()
                    .background(Color.White), contentAlignment = Alignment.TopStart) {
                    Column(modifier = Modifier.align(Alignment.TopCenter), horizontalAlignment = Alignment.CenterHorizontally) {
                        SpaceH(24.dp)

                        // The animated icon takes 60% of the available width.
                        AnimatableView(
                            animatableViewType = AnimatableViewType.WAVE_UP_DOWN,
                            modifier = Modifier.fillMaxWidth(0.6f)
                        ) {
                            Icon(
                                imageVector = Icons.Rounded.AttachMoney,
                                contentDescription = null
                            )
                        }

                        Text(
                            text = "Create invoices with Venmo, PayPal, Zelle, Bank Transfer, and more.",
                            color = WalkiesTheme.colors.textSecondary,
                            style = WalkiesTheme.typography.paragraphVerySmall,
                            textAlign = TextAlign.Center,
                            modifier = Modifier.padding(horizontal = 32.dp)
                        )
                    }
                }
            } else {
                // The list does not use a key, so rows are identified only by their position in
                // data.
                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color.White),
                ) {
                    // A leading spacer item puts 8dp of gap above the first card.
                    item {
                        SpaceH(8.dp)
                    }

                    // For paid rows, the card shows a check icon, the full amount formatted with
                    // formatPence in the invoice's currency, and the paid date. For unpaid rows,
                    // it shows the first service's type icon, or none when services or its type is
                    // missing, plus amountDue and the due date.
                    items(
                        count = data.size,
                        itemContent = { index ->
                            val invoice = data[index]
                            IconCard(
                                vector = if (invoice.paid) Icons.Rounded.Check
                                else invoice.services?.firstOrNull()?.type?.toServiceType()?.icon(),
                                iconColor = invoice.getIconTint(),
                                title = invoice.formatNames(),
                                subtitle = if (invoice.paid) "${
                                    invoice.amount.toInt().formatPence(invoice.currency)
                                } - Paid: ${
                                    invoice.datePaid?.formatShortDate()
                                }" else "${invoice.amountDue().formatPence(invoice.currency)} - Due: ${invoice.dueDate?.formatShortDate()}",
                                onClick = {
                                    // Set editing invoice and open details
                                    repository.updateEditingInvoice(invoice)
                                    repository.navController?.navigate(
                                        WalkiesNav.RouteCreator.invoiceDetails(
                                            invoiceId = invoice.id,
                                        )
                                    )
                                }
                            )
                        }
                    )
                }
            }
        }
    }
}
