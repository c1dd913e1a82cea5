/*
 * Finishes a camera capture by uploading activity.photoUri to the stored picker location, hiding
 * the snackbar, then reporting the upload result only if it is non-null.
 */
package com.dorlebex.walkies

import java.util.UUID

internal class OldCapturePhotoResultHandler(private val activity: MainActivity): suspend () -> Unit {
    override suspend fun invoke() {
        // photoUri must be set before invoke or the !! throws; without a stored identifier a
        // random UUID is used.
        val uuid = activity.storageRepo.uploadPhotoByLocation(
            identifier = activity.appRepository.mediaPickerLocation.identifier
                ?: UUID.randomUUID().toString(),
            location = activity.appRepository.mediaPickerLocation.location,
            fileURI = activity.photoUri!!,
        )

        activity.appRepository.hideSnackbar()

        uuid?.let {
            activity.appRepository.photoSelected(
                mediaPickerLocation = activity.appRepository.mediaPickerLocation.location,
                fileUri = it,
            )
        }
    }
}
