/*
 * Result that validateAndSave reports: OK, or which check failed.
 */
package com.dorlebex.walkies.features.home.invoices.details.vm

enum class PaymentValid {
    OK,
    PAYMENT_METHOD,
    AMOUNT
}
