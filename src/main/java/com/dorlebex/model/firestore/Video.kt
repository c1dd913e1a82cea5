/*
 * Holds a video's optional thumbnail and URL, both null by default.
 */
package com.dorlebex.model.firestore

data class Video(
    val thumbnail: String? = null,
    val url: String? = null
)
