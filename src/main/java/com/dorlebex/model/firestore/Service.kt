/*
 * Describes a priced offering as a Serializable record in which every field has a default. Its
 * cadence defaults to the per-service constant declared beside it.
 */
package com.dorlebex.model.firestore

import java.io.Serializable

const val SERVICE_CADENCE_PER_SERVICE = "perService"

const val SERVICE_CADENCE_PER_DAY = "perDay"

/**
 * Defaults on every field give a no-argument constructor; type defaults to meetAndGreet, which
 * toServiceType maps to ServiceType.meetAndGreet.
 */
data class Service(
    val id: String = "",
    val type: String = "meetAndGreet",
    val title: String = "",
    val description: String? = null,
    val amount: Int = 0,
    val currency: String = "",
    val country: String = "",
    val duration: Int? = null,
    val quantity: Int = 0,
    val hidden: Boolean = false,
    val position: Int = 0,
    val customers: List<Customer>? = null,
    val cadence: String = SERVICE_CADENCE_PER_SERVICE,
    // Most pets taken at once; 0 when not set.
    val maxInSquad: Int = 0,
) : Serializable
