/*
 * Five appointment detail tabs as singleton objects with fixed English titles, so a when over this
 * sealed class can be exhaustive.
 */
package com.dorlebex.model.ui.tabs

sealed class AppointmentDetailsTabs(override val title: String) : WalkiesTab {
    object Pets : AppointmentDetailsTabs("Pets")
    object Date : AppointmentDetailsTabs("Date")
    object Services : AppointmentDetailsTabs("Services")
    object Notes : AppointmentDetailsTabs("Notes")
    object Team : AppointmentDetailsTabs("Team")
}
