package com.dorlebex.model.ui.tabs

/**
 * The titles here come from the arguments passed to InvoiceDetailsTabs.
 */
sealed class InvoiceDetailsTabs(override val title: String) : WalkiesTab {
    object Details : InvoiceDetailsTabs("Details")
    object Notes : InvoiceDetailsTabs("Notes")
    object Payments : InvoiceDetailsTabs("Payments")
}
