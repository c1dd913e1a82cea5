/*
 * Uploads a picked photo or video to Firebase Storage under a path chosen by where in the app it
 * was picked, and returns download URLs. Both public methods build that path from the identifier
 * and the MediaPickerLocation. Most paths get a fresh random UUID, so each upload becomes its own
 * object, while the profile, client and logo paths are fixed and are replaced on each re-upload.
 * Photos go through uploadPhoto, which turns any failure into null, while the video method lets
 * failures reach its caller.
 */
package com.dorlebex.network.repo

import android.graphics.Bitmap
import android.net.Uri
import com.google.firebase.ktx.Firebase
import com.google.firebase.storage.ktx.storage
import kotlinx.coroutines.tasks.await
import java.io.ByteArrayOutputStream
import java.util.UUID

class StorageRepo {

    suspend fun uploadPhotoByLocation(
        identifier: String,
        location: MediaPickerLocation,
        fileURI: Uri
    ): String? {
        // The when has no else, so it must name every location and a new enum value will not
        // compile here until it gets a path.
        val path = when (location) {
            MediaPickerLocation.CUSTOMER_PROFILE -> "users/$identifier/profile.jpg"
            MediaPickerLocation.CHECK_IN, MediaPickerLocation.DROP_IN_NOTE -> "checkInImages/$identifier/${UUID.randomUUID()}.jpg"
            MediaPickerLocation.BOARDING -> "boarding/$identifier/${UUID.randomUUID()}.jpg"
            MediaPickerLocation.WALK, MediaPickerLocation.WALK_COMPLETED -> "walkImages/$identifier/${UUID.randomUUID()}.jpg"
            MediaPickerLocation.TAXI -> "taxiImages/$identifier/${UUID.randomUUID()}.jpg"
            MediaPickerLocation.UPDATE_CLIENT -> "customerProfileImages/${identifier}.jpg"
            MediaPickerLocation.ADD_PET -> "dogs/$identifier/${UUID.randomUUID()}.jpg"
            MediaPickerLocation.COMPANY_LOGO -> "company/$identifier/logo.jpg"
            MediaPickerLocation.TEST -> "testing/${UUID.randomUUID()}.jpg"
        }
        return uploadPhoto(path, fileURI)
    }

    suspend fun uploadVideoByLocation(
        identifier: String,
        location: MediaPickerLocation,
        fileURI: Uri,
        thumbnailBitmap: Bitmap?
    ): Pair<String?, String> {
        val path = when (location) {
            MediaPickerLocation.CHECK_IN -> "checkInVideos/$identifier/${UUID.randomUUID()}.jpg"
            MediaPickerLocation.BOARDING -> "boardingVideos/$identifier/${UUID.randomUUID()}.jpg"
            MediaPickerLocation.WALK, MediaPickerLocation.WALK_COMPLETED -> "walkVideos/$identifier/${UUID.randomUUID()}.jpg"
            MediaPickerLocation.TAXI -> "taxiVideos/$identifier/${UUID.randomUUID()}.jpg"
            MediaPickerLocation.TEST -> "testing/${UUID.randomUUID()}.jpg"
            else -> ""
        }
        // The thumbnail and the video share one base path and differ only in the suffix added
        // here.
        val storageRef = Firebase.storage.reference
        val thumbnailRef = storageRef.child("$path.jpg")
        val videoRef = storageRef.child("$path.mp4")
        // The thumbnail is JPEG at quality 70 and is uploaded before the video. With no bitmap,
        // the first value of the pair is null.
        val thumbnailUrl = thumbnailBitmap?.let {
            val outStream = ByteArrayOutputStream()
            it.compress(Bitmap.CompressFormat.JPEG, 70, outStream)
            val uploadTask = thumbnailRef.putBytes(outStream.toByteArray()).await()
            uploadTask.storage.downloadUrl.await().toString()
        }
        // Unlike uploadPhoto, nothing here is caught, so a failed upload or URL lookup throws to
        // the caller.
        val uploadTask = videoRef.putFile(fileURI).await()
        return thumbnailUrl to uploadTask.storage.downloadUrl.await().toString()
    }

    private suspend fun uploadPhoto(path: String, fileURI: Uri): String? {
        val storageRef = Firebase.storage.reference
        val imageRef = storageRef.child(path)
        // A failed upload is printed and gives null, and a failed download-URL lookup also gives
        // null, so callers get one null for both cases.
        val uploadTask = try {
            imageRef.putFile(fileURI).await()
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
        return try {
            uploadTask.storage.downloadUrl.await().toString()
        } catch (e: Exception) {
            null
        }
    }
}
