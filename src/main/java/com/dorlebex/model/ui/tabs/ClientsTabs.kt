/*
 * Three client tabs as WalkiesTab singletons, each passing its display title.
 */
package com.dorlebex.model.ui.tabs

sealed class ClientsTabs(override val title: String) : WalkiesTab {
    object Connect : ClientsTabs("Connect")
    object Owners : ClientsTabs("Owners")
    object Pets : ClientsTabs("Pets")
}
