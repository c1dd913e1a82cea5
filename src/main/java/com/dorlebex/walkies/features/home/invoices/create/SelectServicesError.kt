/*
 * Lists two error kinds, AMOUNT and SERVICES, carrying no extra data.
 */
package com.dorlebex.walkies.features.home.invoices.create

enum class SelectServicesError {
    AMOUNT,SERVICES
}
