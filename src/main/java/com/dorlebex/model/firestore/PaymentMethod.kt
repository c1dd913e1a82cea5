/*
 * Lists the payment methods an invoice payment can record.
 */
package com.dorlebex.model.firestore

enum class PaymentMethod {
    link, transfer, paypal, venmo, cash, cheque, zelle, cashApp, other
}
