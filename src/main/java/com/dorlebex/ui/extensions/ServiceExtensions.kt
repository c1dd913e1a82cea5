/*
 * Maps each ServiceType to the icon and the display label shown for it in the UI. Both functions
 * match on the value in a when with an else branch, so a value not listed still gets a result.
 */
package com.dorlebex.ui.extensions

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.WavingHand
import androidx.compose.material.icons.rounded.ContentCut
import androidx.compose.material.icons.rounded.ContentPaste
import androidx.compose.material.icons.rounded.Home
import androidx.compose.material.icons.rounded.KingBed
import androidx.compose.material.icons.rounded.LocalTaxi
import androidx.compose.material.icons.rounded.NightsStay
import androidx.compose.material.icons.rounded.Pets
import androidx.compose.material.icons.rounded.PinDrop
import androidx.compose.material.icons.rounded.School
import androidx.compose.material.icons.rounded.WbSunny
import androidx.compose.ui.graphics.vector.ImageVector

import com.dorlebex.model.firestore.ServiceType

/**
 * Walk, external, busy and holiday all share the pets icon, as does the else fallback, so the icon
 * alone cannot tell these types apart.
 */
fun ServiceType.icon(): ImageVector = when (this) {
    ServiceType.walk -> Icons.Rounded.Pets
    ServiceType.dropin -> Icons.Rounded.PinDrop
    ServiceType.taxi -> Icons.Rounded.LocalTaxi
    ServiceType.daycare -> Icons.Rounded.WbSunny
    ServiceType.boarding -> Icons.Rounded.Home
    ServiceType.overnight -> Icons.Rounded.NightsStay
    ServiceType.homeSitting -> Icons.Rounded.KingBed
    ServiceType.training -> Icons.Rounded.School
    ServiceType.other -> Icons.Rounded.ContentPaste
    ServiceType.external -> Icons.Rounded.Pets
    ServiceType.busy -> Icons.Rounded.Pets
    ServiceType.holiday -> Icons.Rounded.Pets
    ServiceType.grooming -> Icons.Rounded.ContentCut
    // The only entry taken from the filled icon set; every other branch uses the rounded set.
    ServiceType.meetAndGreet -> Icons.Filled.WavingHand
    else -> Icons.Rounded.Pets
}

/**
 * Returns a fixed English label for each listed type, for example dropin gives Drop in; the else
 * branch returns Unknown.
 */
fun ServiceType.title(): String = when (this) {
    ServiceType.walk -> "Walk"
    ServiceType.dropin -> "Drop in"
    ServiceType.taxi -> "Taxi"
    ServiceType.daycare -> "Daycare"
    ServiceType.boarding -> "Boarding"
    ServiceType.overnight -> "Overnight Stay"
    ServiceType.homeSitting -> "Home Sitting"
    ServiceType.training -> "Training"
    ServiceType.other -> "Other"
    ServiceType.external -> "External"
    ServiceType.busy -> "Busy"
    ServiceType.holiday -> "Holiday"
    ServiceType.grooming -> "Grooming"
    ServiceType.meetAndGreet -> "Meet & greet"
    else -> "Unknown"
}
