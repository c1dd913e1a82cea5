/*
 * Holds a customer ID and company ID pair for a connection still to be made.
 */
package com.dorlebex.network.repo

data class PendingConnection(val customerId: String, val companyId: String)
