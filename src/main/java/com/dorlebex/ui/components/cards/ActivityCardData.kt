/*
 * Immutable display values for an activity card; startDate is an optional Firebase timestamp that
 * defaults to null.
 */
package com.dorlebex.ui.components.cards

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import com.google.firebase.Timestamp

data class ActivityCardData(
    val headerIcon: ImageVector,
    val header: String,
    val title: String,
    val subtitle: String,
    val tint: Color,
    val startDate: Timestamp? = null
)
