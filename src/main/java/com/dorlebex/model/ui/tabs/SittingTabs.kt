/*
 * Four sitting detail tabs, each a singleton passing its literal title to WalkiesTab.
 */
package com.dorlebex.model.ui.tabs

sealed class SittingTabs(override val title: String) : WalkiesTab {
    object Details : SittingTabs("Details")
    object Updates : SittingTabs("Updates")
    object Pets : SittingTabs("Pets")
    object Team : SittingTabs("Team")
}
