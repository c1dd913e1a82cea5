package com.dorlebex.model.firestore

/**
 * Display label for each method; these exact strings are what toPaymentMethod parses back, so
 * changing one breaks the round trip for stored values.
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
 * Inverse of stringValue, matched case-sensitively; any unknown or differently cased label falls
 * back to other rather than failing.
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
 * Secondary names are added only if at least one is non-null, so a single missing part prints as
 * "null", e.g. "Ann Lee & Bo null".
 */
fun Invoice.formatNames(): String {
    return if (this.secondaryCustomerFirstName == null && this.secondaryCustomerLastName == null){
        "$customerFirstName $customerLastName"
    } else {
        "$customerFirstName $customerLastName & $secondaryCustomerFirstName $secondaryCustomerLastName"
    }
}
