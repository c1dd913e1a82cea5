package com.dorlebex.walkies

import android.graphics.Bitmap
import android.net.Uri
import com.dorlebex.network.repo.MediaPickerLocation
import java.util.UUID

internal class OldTrimVideoResultHandler(
    private val activity: MainActivity,
    private val uri: Uri?,
    private val bitmap: Bitmap?
): suspend () -> Unit {
    override suspend fun invoke() {
        // Upload location is always WALK_COMPLETED, while videoSelected reports the stored picker
        // location, so the two can differ.
        val path = activity.storageRepo.uploadVideoByLocation(
            identifier = activity.appRepository.mediaPickerLocation.identifier
                ?: UUID.randomUUID().toString(),
            location = MediaPickerLocation.WALK_COMPLETED,
            fileURI = uri!!,
            thumbnailBitmap = bitmap
        )

        activity.appRepository.hideSnackbar()

        activity.appRepository.videoSelected(
            location = activity.appRepository.mediaPickerLocation.location,
            downloadUrls = Pair(path.first.orEmpty(), path.second),
        )
    }
}
