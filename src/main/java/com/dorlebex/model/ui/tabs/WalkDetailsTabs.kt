/*
 * Five walk detail tabs as WalkiesTab singletons; PhotosAndVideos is titled "Photos & Videos" with
 * an ampersand.
 */
package com.dorlebex.model.ui.tabs

sealed class WalkDetailsTabs(override val title: String) : WalkiesTab {
    object General: WalkDetailsTabs("General")
    object Pets: WalkDetailsTabs("Pets")
    object Team: WalkDetailsTabs("Team")
    object PhotosAndVideos: WalkDetailsTabs("Photos & Videos")
    object Notes: WalkDetailsTabs("Notes")
}
