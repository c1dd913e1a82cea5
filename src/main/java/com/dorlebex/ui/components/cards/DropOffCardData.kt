/*
 * Text-only drop-off card values, with the photo referenced by a URL string.
 */
package com.dorlebex.ui.components.cards

data class DropOffCardData(
    val title: String,
    val subtitle: String,
    val photoUrl: String
)
