package com.dorlebex.network.repo

import com.dorlebex.model.firestore.Customer

/**
 * Determines which name to use as primary depending on the
 * customer's ownership number.
 */
fun Customer.primaryUser(ownerNumber: Int?): String {
    // Only an owner number of exactly 1 selects the first/last name; null, 0, 2 or any other value
    // falls through to the secondary names.
    return if (ownerNumber == 1) "$firstName $lastName"
    else "$secondaryFirstName $secondaryLastName"
}
