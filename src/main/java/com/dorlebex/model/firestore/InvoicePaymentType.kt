/*
 * Tells a regular invoice payment apart from a deposit.
 */
package com.dorlebex.model.firestore

enum class InvoicePaymentType {
    regular, deposit
}
