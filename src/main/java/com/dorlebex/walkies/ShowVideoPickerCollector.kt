/*
 * Stores the target location, then opens the system media picker limited to videos.
 */
package com.dorlebex.walkies

import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts

internal class ShowVideoPickerCollector(private val activity: MainActivity): suspend (MediaLocationInfo) -> Unit {
    override suspend fun invoke(location: MediaLocationInfo) {
        // Must come before launch, because the video upload handler later reads this location.
        activity.appRepository.mediaPickerLocation = location
        activity.pickVideoMedia.launch(
            PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.VideoOnly)
        )
    }
}
