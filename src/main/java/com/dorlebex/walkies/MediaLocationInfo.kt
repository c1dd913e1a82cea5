/*
 * Pairs a media picker location with an optional identifier and Update.
 */
package com.dorlebex.walkies

import com.dorlebex.model.activity.Update
import com.dorlebex.network.repo.MediaPickerLocation

data class MediaLocationInfo(val location: MediaPickerLocation, val identifier: String?, val update: Update? = null)
