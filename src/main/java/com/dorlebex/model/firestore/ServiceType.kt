package com.dorlebex.model.firestore

/**
 * Service.type holds one of these names as a plain string, defaulting to meetAndGreet.
 */
enum class ServiceType {
    walk,
    dropin,
    taxi,
    daycare,
    boarding,
    overnight,
    homeSitting,
    training,
    other,
    external,
    busy,
    holiday,
    grooming,
    meetAndGreet,
}

/**
 * Matches the name ignoring case, so ActivityType's dropIn reads as dropin; anything else is other.
 */
fun String.toServiceType(): ServiceType =
    ServiceType.values().firstOrNull { it.name.equals(this, ignoreCase = true) } ?: ServiceType.other
