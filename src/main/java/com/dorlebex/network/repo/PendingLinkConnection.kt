/*
 * Holds the company ID for a link connection still to be made.
 */
package com.dorlebex.network.repo

data class PendingLinkConnection(val companyId: String)
