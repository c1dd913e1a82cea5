/*
 * Temperature and condition text; defaults allow no-argument construction.
 */
package com.dorlebex.model.activity

import java.io.Serializable

data class Weather(
    val temperature: Double = 0.0,
    val condition: String = ""
) : Serializable
