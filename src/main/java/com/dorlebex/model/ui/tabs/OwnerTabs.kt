/*
 * Two fixed tab objects, each passing its label up as WalkiesTab's title.
 */
package com.dorlebex.model.ui.tabs

/**
 * The two owners of a client, in pager order: Owner 1 is page 0.
 */
sealed class OwnerTabs(override val title: String) : WalkiesTab {
    object Owner1 : OwnerTabs("Owner 1")
    object Owner2 : OwnerTabs("Owner 2")
}
