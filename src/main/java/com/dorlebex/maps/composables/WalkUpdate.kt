/*
 * Carries a walk's total distance and its recorded route points.
 */
package com.dorlebex.maps.composables

import com.dorlebex.model.activity.Coordinate

data class WalkUpdate(
    val distance: Double,
    val points: List<Coordinate>,
)
