/*
 * Shows a screen where the user picks an invoice's due date and the first and last dates it
 * covers, then continues or saves. The invoice comes from the view model's invoiceState flow.
 * Three remembered flags decide which of three date dialogs is open. Each confirmed pick builds a
 * modified copy of the current invoice and passes it to model.updateInvoice, and the screen then
 * shows the new state the flow emits. The floating button either saves to Firestore and goes back,
 * or moves on to the summary route, depending on `updating`.
 */
package com.dorlebex.walkies.features.home.invoices.create

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.ime
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.material.icons.rounded.ArrowForward
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material.icons.rounded.Event
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberTopAppBarState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import com.google.firebase.Timestamp
import com.dorlebex.core.date.formatToLongDate
import com.dorlebex.ui.appbar.WalkiesAppBarAction
import com.dorlebex.ui.appbar.WalkiesSmallAppBar
import com.dorlebex.ui.components.buttons.WalkiesExtendedFAB
import com.dorlebex.ui.components.cards.FlatRoundedCard
import com.dorlebex.ui.components.iconcard.IconCard
import com.dorlebex.ui.dialog.WalkiesDateDialog
import com.dorlebex.ui.space.SpaceH
import com.dorlebex.ui.text.SectionHeader
import com.dorlebex.ui.theme.WalkiesTheme
import com.dorlebex.walkies.features.home.invoices.create.vm.InvoiceSelectDatePageViewModel
import com.dorlebex.walkies.utils.AppRepository
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject

/**
 * When `updating` is true, the floating button saves the invoice and pops back with a "Done"
 * label. Otherwise it navigates forward with a "Next" label. Both dependencies come from Koin by
 * default.
 */
@Composable
fun InvoiceSelectDatesPage(
    repository: AppRepository = koinInject(),
    model: InvoiceSelectDatePageViewModel = koinViewModel(),
    updating: Boolean = false,
) {
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    // Every dialog callback copies this snapshot, so a pick applies on top of whatever the view
    // model last emitted.
    val invoice by model.invoiceState.collectAsState()
    val scrollBehavior = TopAppBarDefaults.pinnedScrollBehavior(rememberTopAppBarState())

    // These flags use plain remember, so they reset if the composable leaves the composition. Only
    // the matching dialog reads each flag, and that dialog's dismiss or confirm callback clears
    // it.
    var showDueDatePicker by remember { mutableStateOf(false) }
    var showFromDatePicker by remember { mutableStateOf(false) }
    var showToDatePicker by remember { mutableStateOf(false) }

    val keyboardController = LocalSoftwareKeyboardController.current
    // This is true whenever the keyboard's bottom inset is above zero pixels, for example 0 when
    // the keyboard is hidden and 0 or more while it animates in.
    val imeVisible = WindowInsets.ime.getBottom(LocalDensity.current) > 0

    LaunchedEffect(imeVisible) {
        // Hide the software keyboard as soon as it becomes visible
        if (imeVisible) {
            keyboardController?.hide()
        }
    }
    // The dialog opens at the millisecond time of calculateDueDate(invoice), so it starts from the
    // same value the due date card displays.
    WalkiesDateDialog(
        showDialog = showDueDatePicker,
        initialDateMillis = model.calculateDueDate(invoice).toDate().time,
        onDismiss = { showDueDatePicker = false },
        onConfirmLocal = { dateTime ->
            model.updateInvoice(
                invoice = invoice.copy(
                    dueDate = Timestamp(dateTime.toLocalDateTime().toDate())
                )
            )
            showDueDatePicker = false
        },
    )

    // The From dialog opens at the first covered date, or at the current time when the list is
    // null or empty.
    WalkiesDateDialog(
        showDialog = showFromDatePicker,
        initialDateMillis = invoice.coveredDates?.firstOrNull()?.toDate()?.time
            ?: Timestamp.now().toDate().time,
        onDismiss = { showFromDatePicker = false },
        onConfirmLocal = { dateTime ->
            if (invoice.coveredDates.isNullOrEmpty()) {
                // With no covered dates yet, both entries are set to the picked date. This gives
                // the range both a start and an end, and a later To pick replaces only the second
                // entry.
                model.updateInvoice(
                    invoice = invoice.copy(
                        coveredDates = listOf(
                            Timestamp(dateTime.toLocalDateTime().toDate()),
                            Timestamp(dateTime.toLocalDateTime().toDate()),
                        ),
                    )
                )
            } else {
                // The else branch runs only with a non-empty list, so the emptyList fallback only
                // satisfies nullability. toMutableList makes a new list, so the current invoice's
                // list is not changed in place before copy.
                val mutableDateList: MutableList<Timestamp> =
                    (invoice.coveredDates ?: emptyList()).toMutableList()
                // Only the first slot changes. For example, [A, B] with a From pick P becomes [P,
                // B]. In a one-element list this slot is also the last, so From and To edit the
                // same entry.
                mutableDateList[0] = Timestamp(dateTime.toLocalDateTime().toDate())
                model.updateInvoice(invoice = invoice.copy(coveredDates = mutableDateList))
            }
            showFromDatePicker = false
        },
    )

    // The To dialog mirrors the From dialog but works on the last covered date.
    WalkiesDateDialog(
        showDialog = showToDatePicker,
        initialDateMillis = invoice.coveredDates?.lastOrNull()?.toDate()?.time
            ?: Timestamp.now().toDate().time,
        onDismiss = { showToDatePicker = false },
        onConfirmLocal = { dateTime ->
            if (invoice.coveredDates.isNullOrEmpty()) {
                // This is the same two-entry seeding as the From dialog, so whichever dialog is
                // confirmed first creates the range.
                model.updateInvoice(
                    invoice = invoice.copy(
                        coveredDates = listOf(
                            Timestamp(dateTime.toLocalDateTime().toDate()),
                            Timestamp(dateTime.toLocalDateTime().toDate()),
                        ),
                    )
                )
            } else {
                val mutableDateList: MutableList<Timestamp> =
                    (invoice.coveredDates ?: emptyList()).toMutableList()
                // lastIndex targets the final entry. For example, [A, B, C] with a To pick Q
                // becomes [A, B, Q], and any middle entries stay as they are.
                mutableDateList[mutableDateList.lastIndex] =
                    Timestamp(dateTime.toLocalDateTime().toDate())
                model.updateInvoice(invoice = invoice.copy(coveredDates = mutableDateList))
            }
            showToDatePicker = false
        },
    )

    // The pinned scroll behavior only changes the app bar's colour on scroll; it does not collapse
    // the bar. imePadding keeps content above the keyboard while it is briefly shown.
    Scaffold(
        modifier = Modifier
            .imePadding()
            .nestedScroll(scrollBehavior.nestedScrollConnection),
        topBar = {
            WalkiesSmallAppBar(
                title = "Select Dates",
                containerColor = Color.White,
                navAction = WalkiesAppBarAction(
                    icon = Icons.Rounded.ArrowBack,
                    onClick = { repository.navController?.popBackStack() }),
                actions = emptyList(),
                scrollBehavior = scrollBehavior,
            )
        },
        floatingActionButton = {
            WalkiesExtendedFAB(
                modifier = Modifier,
                onClick = {
                    model.updateInvoice(invoice)
                    if (updating) {
                        // The current snapshot is pushed first by updateInvoice(invoice). Then,
                        // when updating, the invoice is saved and the screen pops back. Otherwise
                        // the screen navigates to the summary route without saving.
                        model.saveInvoiceToFirestore()
                        repository.navController?.popBackStack()
                    } else {
                        repository.navController?.navigate("invoice_create_summary")
                    }
                },
                icon = if (updating) Icons.Rounded.Check else Icons.Rounded.ArrowForward,
                title = if (updating) "Done" else "Next"
            )
        }) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(WalkiesTheme.colors.backgroundLight)
                .padding(top = innerPadding.calculateTopPadding()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            SpaceH()
            SectionHeader(text = "Due Date")
            FlatRoundedCard(
                modifier = Modifier.padding(horizontal = WalkiesTheme.dimens.large),
            ) {
                // The subtitle recalculates calculateDueDate on every recomposition, so it follows
                // changes to the invoice.
                IconCard(
                    vector = Icons.Rounded.Event,
                    title = "Due Date",
                    subtitle = model.calculateDueDate(invoice).formatToLongDate(),
                    onClick = {
                        showDueDatePicker = true
                    }
                )
            }
            SectionHeader(text = "Dates Covered")
            FlatRoundedCard(
                modifier = Modifier.padding(horizontal = WalkiesTheme.dimens.large)
            ) {
                Column {
                    // When no dates exist, the fallback to the current time affects only the
                    // display. Nothing is stored until a dialog is confirmed.
                    IconCard(
                        subtitle = invoice.coveredDates?.firstOrNull()?.formatToLongDate()
                            ?: Timestamp.now().formatToLongDate(),
                        title = "From",
                        leading = {
                            Text(
                                "From",
                                style = WalkiesTheme.typography.paragraphRegular,
                                minLines = 2,
                            )
                        },
                        onClick = {
                            showFromDatePicker = true
                        }
                    )
                    // The To card reads the last entry. With a one-element list it shows the same
                    // date as the From card.
                    IconCard(
                        vector = Icons.Rounded.Event,
                        title = "To",
                        subtitle = invoice.coveredDates?.lastOrNull()?.formatToLongDate()
                            ?: Timestamp.now().formatToLongDate(),
                        onClick = {
                            showToDatePicker = true
                        }
                    )
                }
            }
        }
    }
}
