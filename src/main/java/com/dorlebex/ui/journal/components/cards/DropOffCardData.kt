/*
 * Pairs a card's content with a photo URL that defaults to null.
 */
package com.dorlebex.ui.journal.components.cards

data class DropOffCardData(
    val photoUrl: String? = null,
    val content: DropOffCardContent
)
