/*
 * Holds a video's thumbnail and URL strings, both empty by default.
 */
package com.dorlebex.model.activity

data class PetVideo(
    val thumbnail: String = "",
    val url: String = ""
)
