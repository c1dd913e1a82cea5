/*
 * Maps a pager page index to one invoice tab: 0 shows details, 1 shows payments and forwards
 * deletions to the view model, 2 shows notes and saves edits through the view model.
 */
package com.dorlebex.walkies.features.home.invoices.details

import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable

import com.dorlebex.model.firestore.Invoice
import com.dorlebex.walkies.features.home.invoices.details.tabs.InvoiceDetailsDetailsPage
import com.dorlebex.walkies.features.home.invoices.details.tabs.InvoiceDetailsNotesPage
import com.dorlebex.walkies.features.home.invoices.details.tabs.InvoiceDetailsPaymentsPage
import com.dorlebex.walkies.features.home.invoices.details.vm.InvoiceDetailsScreenViewModel

internal class InvoiceDetailsPagerContent(
    private val invoice: Invoice,
    private val viewModel: InvoiceDetailsScreenViewModel
) {

    @Composable
    operator fun PagerScope.invoke(page: Int) {
        // Indexes outside 0 to 2 match no branch, so such a page renders empty.
        when (page) {
            0 -> InvoiceDetailsDetailsPage(invoice = invoice)
            1 -> {
                InvoiceDetailsPaymentsPage(invoice = invoice) { paymentId ->
                    viewModel.deletePayment(
                        paymentId
                    )
                }
            }

            2 -> {
                // Notes are saved by copying the whole invoice captured at construction with only
                // the notes replaced.
                InvoiceDetailsNotesPage(invoice) { newNotes ->
                    viewModel.saveInvoice(invoice = invoice.copy(notes = newNotes))
                }
            }
        }
    }
}
