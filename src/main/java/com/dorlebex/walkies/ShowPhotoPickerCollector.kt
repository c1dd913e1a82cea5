/*
 * Handles a show-photo event by recording which location the image belongs to, logging the
 * lifecycle state and opening the system image-only picker.
 */
package com.dorlebex.walkies

import android.util.Log
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts

internal class ShowPhotoPickerCollector(private val activity: MainActivity): suspend (MediaLocationInfo) -> Unit {
    override suspend fun invoke(location: MediaLocationInfo) {
        Log.d("PHOTO_", "Event fired")
        Log.d("PHOTO_", activity.lifecycle.currentState.toString())
        // Set before launch so that code handling the picked media later reads the matching
        // location.
        activity.appRepository.mediaPickerLocation = location
        activity.pickPhotoMedia.launch(
            PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
        )
    }
}
