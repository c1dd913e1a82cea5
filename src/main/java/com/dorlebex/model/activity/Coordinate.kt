/*
 * Serializable latitude and longitude pair, each defaulting to 0.0.
 */
package com.dorlebex.model.activity

import java.io.Serializable

data class Coordinate(
    val lat: Double = 0.0,
    val lng: Double = 0.0,
) : Serializable
