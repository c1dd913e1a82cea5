/*
 * Immutable display values for an appointment card; every field, including primaryCtaText, is
 * required and has no default.
 */
package com.dorlebex.ui.components.cards

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

data class AppointmentCardData(
    val headerIcon: ImageVector,
    val header: String,
    val title: String,
    val subtitle: String,
    val tint: Color,
    val primaryCtaText: String
)
