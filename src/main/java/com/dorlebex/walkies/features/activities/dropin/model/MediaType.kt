/*
 * Distinguishes two media kinds; the drop-in note view model uploads with PHOTO.
 */
package com.dorlebex.walkies.features.activities.dropin.model

enum class MediaType {
    PHOTO,
    VIDEO
}
