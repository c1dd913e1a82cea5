/*
 * Holds image strings and Video entries, both defaulting to empty lists.
 */
package com.dorlebex.model.firestore

data class Gallery(
    val images: List<String> = listOf(),
    val videos: List<Video> = listOf()
)
