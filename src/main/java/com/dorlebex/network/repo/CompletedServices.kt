/*
 * Groups the services with their travel, discount and tip amounts and a list of dates.
 */
package com.dorlebex.network.repo

import com.dorlebex.model.firestore.Service
import org.joda.time.DateTime

data class CompletedServices(
    val services: List<Service>,
    val travelAmount: Double,
    val discountAmount: Double,
    val tipAmount: Double,
    val dates: List<DateTime>,
)
