/*
 * Seven tabs for completed work as WalkiesTab singletons; several titles differ from object names,
 * such as DropIns showing "Drop Ins".
 */
package com.dorlebex.model.ui.tabs

sealed class CompleteTabs(override val title: String) : WalkiesTab {
    object Walks : CompleteTabs("Walks")
    object Grooming : CompleteTabs("Grooming")
    object Training : CompleteTabs("Training")
    object DropIns : CompleteTabs("Drop Ins")
    object Taxis : CompleteTabs("Taxis")
    object MeetAndGreet : CompleteTabs("Meet & Greets")
    object Sitting : CompleteTabs("Sittings")
}
