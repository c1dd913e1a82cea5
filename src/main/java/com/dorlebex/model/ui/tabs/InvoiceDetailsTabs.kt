package com.dorlebex.model.ui.tabs

/**
 * The titles here come from the arguments passed to CompleteTabs.
 */
sealed class InvoiceDetailsTabs(override val title: String) : WalkiesTab {
    object Details : CompleteTabs("Details")
    object Notes : CompleteTabs("Notes")
    object Payments : CompleteTabs("Payments")
}
