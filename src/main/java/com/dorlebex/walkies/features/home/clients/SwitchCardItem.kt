/*
 * Holds a switch label, its boolean state and a callback that takes a new boolean.
 */
package com.dorlebex.walkies.features.home.clients

data class SwitchCardItem (
    val title: String = "",
    val value: Boolean = false,
    val onCheckChanged: (onValueChanged: Boolean) -> Unit,
)
