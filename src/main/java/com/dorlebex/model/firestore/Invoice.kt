/*
 * Holds one invoice with its customers, amounts, payment details and dates, plus helpers for
 * reading and showing it. Every constructor parameter has a default, so the class also gets a
 * no-argument constructor. Payment methods are stored as display labels: stringValue turns a
 * PaymentMethod into its label and toPaymentMethod reads a label back. formatNames builds the
 * customer name line shown for an invoice.
 */
package com.dorlebex.model.firestore

import com.google.firebase.Timestamp

/**
 * dateCreated defaults to Timestamp.now(), taken at each construction without an explicit value.
 * payments defaults to an empty list, while services, coveredDates and most amounts default to
 * null.
 */
data class Invoice(
    val id: String = "",
    val companyID: String = "",
    val customerID: String = "",
    val customerFirstName: String = "",
    val customerLastName: String = "",
    val customerEmail: String? = null,
    val secondaryCustomerFirstName: String? = null,
    val secondaryCustomerLastName: String? = null,
    val secondaryCustomerEmail: String? = null,
    val amount: Double = 0.0,
    val reference: String = "",
    val companyName: String? = null,
    val companyLogo: String? = null,
    val notes: String? = null,
    val paid: Boolean = false,
    val stripeAccountID: String? = null,
    val currency: String = "",
    val country: String = "",
    val dateCreated: Timestamp = Timestamp.now(),
    val datePaid: Timestamp? = null,
    val amountPaid: Double? = null,
    val feePercentage: Double? = null,
    val feeAmount: Double? = null,
    val manual: Boolean? = null,
    val paymentMethod: String? = null,
    val paypalURL: String? = null,
    val venmoURL: String? = null,
    val cashAppURL: String? = null,
    val otherService: String? = null,
    val zelleInformation: String? = null,
    val chequeTitle: String? = null,
    val services: List<Service>? = null,
    val travelAmount: Double? = null,
    val discountAmount: Double? = null,
    val tipAmount: Double? = null,
    val dueDate: Timestamp? = null,
    val coveredDates: List<Timestamp>? = null,
    val payments: List<InvoicePayment> = emptyList(),
    val deposit: Double? = null,
    val serviceTaxAmount: Double? = null,
    val serviceTaxPercentage: Double? = null
)

/**
 * The when has no else branch, so it must cover every PaymentMethod constant, and adding a
 * constant stops compilation until it gets a label here.
 */
fun PaymentMethod.stringValue(): String {
    return when (this) {
        PaymentMethod.link -> {
            "Payment link"
        }
        PaymentMethod.transfer -> {
            "Bank transfer"
        }
        PaymentMethod.paypal -> {
            "PayPal"
        }
        PaymentMethod.venmo -> {
            "Venmo"
        }
        PaymentMethod.cash -> {
            "Cash"
        }
        PaymentMethod.cheque -> {
            "Cheque"
        }
        PaymentMethod.zelle -> {
            "Zelle"
        }
        PaymentMethod.cashApp -> {
            "Cash App"
        }
        PaymentMethod.other -> {
            "Other"
        }
    }
}

/**
 * Labels must match stringValue exactly, with the same case and spacing. "Other", the empty string
 * and any unknown text, such as "paypal", all give PaymentMethod.other.
 */
fun String.toPaymentMethod(): PaymentMethod {
    return when (this) {
        "Payment link" -> {
            PaymentMethod.link
        }
        "Bank transfer" -> {
            PaymentMethod.transfer
        }
        "PayPal" -> {
            PaymentMethod.paypal
        }
        "Venmo" -> {
            PaymentMethod.venmo
        }
        "Cash" -> {
            PaymentMethod.cash
        }
        "Cheque" -> {
            PaymentMethod.cheque
        }
        "Zelle" -> {
            PaymentMethod.zelle
        }
        "Cash App" -> {
            PaymentMethod.cashApp
        }
        "Other" -> {
            PaymentMethod.other
        }
        else -> {
            PaymentMethod.other
        }
    }
}

/**
 * The second couple is added when either secondary name is non-null. With only one set, the other
 * prints as null: "Jo Lee" with secondary first name "Ann" gives "Jo Lee & Ann null".
 */
fun Invoice.formatNames(): String {
    return if (this.secondaryCustomerFirstName == null && this.secondaryCustomerLastName == null){
        "$customerFirstName $customerLastName"
    } else {
        "$customerFirstName $customerLastName & $secondaryCustomerFirstName $secondaryCustomerLastName"
    }
}
