/*
 * Finishes a video trim by uploading the trimmed video, with its optional thumbnail, to the stored
 * picker location, hiding the snackbar, then reporting both upload paths.
 */
package com.dorlebex.walkies

import android.graphics.Bitmap
import android.net.Uri
import com.dorlebex.network.repo.MediaPickerLocation
import java.util.UUID

/**
 * uri must be non-null by the time invoke runs or the !! throws, while bitmap may be null.
 */
internal class OldTrimVideoResultHandler(
    private val activity: MainActivity,
    private val uri: Uri?,
    private val bitmap: Bitmap?
): suspend () -> Unit {
    override suspend fun invoke() {
        // Upload location and videoSelected both use the stored picker location.
        val path = activity.storageRepo.uploadVideoByLocation(
            identifier = activity.appRepository.mediaPickerLocation.identifier
                ?: UUID.randomUUID().toString(),
            location = activity.appRepository.mediaPickerLocation.location,
            fileURI = uri!!,
            thumbnailBitmap = bitmap
        )

        activity.appRepository.hideSnackbar()

        // Unlike the photo handler, this is called even if the first path is null, with orEmpty
        // replacing the null.
        activity.appRepository.videoSelected(
            location = activity.appRepository.mediaPickerLocation.location,
            downloadUrls = Pair(path.first.orEmpty(), path.second),
        )
    }
}
