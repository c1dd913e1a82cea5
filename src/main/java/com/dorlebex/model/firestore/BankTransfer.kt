package com.dorlebex.model.firestore

/**
 * Stored under CompanyInformation.bankTransfer by updateCompanyPaymentInfo.
 */
data class BankTransfer(
    val accountNumber: String? = null,
    val routingNumber: String? = null,
)
