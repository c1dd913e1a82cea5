/*
 * Holds one payment against an invoice; defaults on every field give it the no-argument
 * constructor Firestore mapping needs.
 */
package com.dorlebex.model.firestore

import com.google.firebase.Timestamp

data class InvoicePayment(
    val id: String = "",
    val amount: Double = 0.0,
    val datePaid: Timestamp = Timestamp.now(),
    val paymentMethod: String = PaymentMethod.cash.stringValue(),
    val otherService: String? = null,
    val state: String = "",
    val type: InvoicePaymentType = InvoicePaymentType.regular
)
