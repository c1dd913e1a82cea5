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
            id = activity.appRepository.mediaPickerLocation.identifier
                ?: UUID.randomUUID().toString(),
            mediaLocation = MediaPickerLocation.WALK_COMPLETED,
            uri = uri!!,
            bitmap = bitmap
        )

        activity.appRepository.hideSnackbar()

        activity.appRepository.videoSelected(
            mediaLocation = activity.appRepository.mediaPickerLocation.location,
            path = path,
        )
    }
}
