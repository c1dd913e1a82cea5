/*
 * Lists two layout directions, vertical and horizontal, that SecondaryButton accepts.
 */
package com.dorlebex.walkies.composables.buttons

enum class ButtonArrangement {
    VERTICAL,
    HORIZONTAL
}
