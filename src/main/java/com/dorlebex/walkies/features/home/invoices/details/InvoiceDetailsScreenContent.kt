/*
 * Draws the top of the invoice details screen: an action row above a tab bar that drives a
 * caller-supplied pager. The action buttons appear only once the invoice response holds data and
 * that invoice is unpaid. The reminder button uses the shared sendReminderLoading flag both as a
 * spinner and as a guard. The view model's success and failure callbacks clear that flag before
 * showing a snackbar. The payment button only raises showBottomSheet and leaves the sheet to
 * whoever owns that state. Tab taps scroll the pager on the supplied coroutine scope.
 */
package com.dorlebex.walkies.features.home.invoices.details

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material.icons.rounded.Send
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.dorlebex.model.firestore.Invoice
import com.dorlebex.model.ui.tabs.InvoiceDetailsTabs
import com.dorlebex.network.NetworkResponse
import com.dorlebex.ui.WalkiesTabBar
import com.dorlebex.ui.components.buttons.WalkiesInlineButton
import com.dorlebex.ui.space.SpaceW
import com.dorlebex.ui.theme.WalkiesTheme
import com.dorlebex.walkies.features.home.invoices.details.vm.InvoiceDetailsScreenViewModel
import com.dorlebex.walkies.utils.AppRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The MutableState fields belong to the caller, so writes here recompose both this content and the
 * caller's UI that reads them.
 */
@OptIn(ExperimentalFoundationApi::class)
@Suppress("OPT_IN_USAGE")
internal class InvoiceDetailsScreenContent(
    private val pagerState: PagerState,
    private val scope: CoroutineScope,
    private val viewModel: InvoiceDetailsScreenViewModel,
    private val appRepository: AppRepository,
    private val invoiceState: State<NetworkResponse<Invoice>>,
    private val sendReminderLoading: MutableState<Boolean>,
    private val showBottomSheet: MutableState<Boolean>
) {
    @Composable
    operator fun invoke() = Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier =
            Modifier
                .fillMaxWidth()
                .padding(horizontal = WalkiesTheme.dimens.large, vertical = WalkiesTheme.dimens.small),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // While the response has no data, for example during loading or after an error, the
            // row stays empty.
            invoiceState
                .value
                .data
                ?.let { invoice ->
                    if (!invoice.paid) {
                        // Both buttons use weight 1f, so with the small spacer between them they
                        // split the row width equally.
                        WalkiesInlineButton(
                            title = "Reminder",
                            icon = Icons.Rounded.Send,
                            loading = sendReminderLoading.value,
                            modifier = Modifier.weight(1f)
                        ) {
                            // Repeated taps during a request start no second sendReminder. Both
                            // callbacks must reset the flag, or the button would stay loading and
                            // ignore every later tap.
                            if (!sendReminderLoading.value) {
                                sendReminderLoading.value = true

                                viewModel.sendReminder(
                                    onSuccess = {
                                        sendReminderLoading.value = false
                                        appRepository.showSnackbar("Reminder sent", confirmationIcon = true)
                                    },
                                    onFailure = {
                                        sendReminderLoading.value = false
                                        appRepository.showSnackbar("Sorry something went wrong")
                                    }
                                )
                            }
                        }

                        SpaceW(width = WalkiesTheme.dimens.small)

                        WalkiesInlineButton(
                            title = "Payment",
                            icon = Icons.Rounded.Add,
                            modifier = Modifier.weight(1f)
                        ) {
                            // Opening the payment sheet is left to the caller that observes this
                            // flag.
                            showBottomSheet.value = true
                        }
                    }
                }
        }

        // The tab order must match the page indices in InvoiceDetailsPagerContent: 0 for details,
        // 1 for payments and 2 for notes.
        WalkiesTabBar(
            pagerState = pagerState,
            tabs =
            listOf(
                InvoiceDetailsTabs.Details,
                InvoiceDetailsTabs.Payments,
                InvoiceDetailsTabs.Notes
            ),
        ) { index ->
            scope.launch {
                // animateScrollToPage suspends, so it runs in a coroutine launched from the click
                // handler, which returns at once.
                pagerState.animateScrollToPage(index)
            }
        }
    }
}
