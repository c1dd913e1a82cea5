package com.dorlebex.ui.journal.components.cards

import com.google.firebase.Timestamp

// sealed classes are a restricted class hierarchy, so we can't create a new
// content type unless we direct extend from DropOffCardContent
sealed class DropOffCardContent {
    /**
     * Only variant, so a when over DropOffCardContent needs just this branch.
     */
    class Bulletin(
        val date: Timestamp,
        val title: String,
        val content: String
    ) : DropOffCardContent()
}
