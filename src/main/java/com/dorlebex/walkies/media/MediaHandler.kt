/*
 * Turns picked or captured media URIs into queued background uploads. uploadMultiplePhotos calls
 * uploadMedia for each URI with the per-item snackbar turned off, then shows one summary snackbar.
 * uploadMedia builds an UploadData record, saves it to the Room database and then enqueues a
 * one-time UploadImageWorker. When appRepository.mediaPickerLocation is null, neither method
 * queues anything, so that location must be set before either is called.
 */
package com.dorlebex.walkies.media

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log

import androidx.compose.material3.SnackbarDuration
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf

import com.google.firebase.Timestamp
import com.dorlebex.walkies.features.activities.dropin.model.MediaType
import com.dorlebex.walkies.room.AppDatabase
import com.dorlebex.walkies.utils.AppRepository
import com.dorlebex.walkies.worker.UploadImageWorker
import com.dorlebex.walkies.worker.model.UploadData

import java.util.UUID

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MediaHandler(
  private val appRepository: AppRepository,
  private val workManager: WorkManager,
  private val appDatabase: AppDatabase
) {

  fun uploadMultiplePhotos(
    uris: List<Uri>?,
    mediaType: MediaType,
    context: Context,
    scope: CoroutineScope
  ) {
    // A null list or an unset location ends the call silently, with no log and no snackbar.
    if (uris != null && appRepository.mediaPickerLocation != null) {
      for (uri in uris) {
        uploadMedia(uri, mediaType, context, scope, false)
      }
      // Example: three URIs with any type other than PHOTO give "Videos uploading...", and one
      // PHOTO URI gives "Photo uploading...". An empty list queues nothing and shows nothing.
      if (uris.isNotEmpty()) {
        appRepository.showSnackbar(
          "${if (mediaType != MediaType.PHOTO) {
            if (uris.size == 1) "Video" else "Videos"
          } else {
            if (uris.size == 1) "Photo" else "Photos"
          }} uploading...",
          SnackbarDuration.Short
        )
      }
    }
  }

  fun uploadMedia(
    uri: Uri?,
    mediaType: MediaType,
    context: Context,
    scope: CoroutineScope,
    showSnackbar: Boolean = true
  ) {
    if (uri != null && appRepository.mediaPickerLocation != null) {
      context.grantUriPermission(context.packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)

      if (showSnackbar) {
        appRepository.showSnackbar(
          if (mediaType == MediaType.PHOTO) "Photo uploading..." else "Video uploading...",
          SnackbarDuration.Short
        )
      }

      // id is a fresh UUID on every call and dateCreated is in epoch milliseconds. A null
      // identifier on the location is replaced by another random UUID.
      val uploadData = UploadData(
        id = UUID.randomUUID().toString(),
        dateCreated = Timestamp.now().toDate().time,
        identifier = appRepository.mediaPickerLocation?.identifier ?: UUID.randomUUID().toString(),
        location = appRepository.mediaPickerLocation.location,
        uri = uri.toString(),
        mediaType = mediaType,
        update = appRepository.mediaPickerLocation?.update,
        workerId = null,
      )

      // The worker receives only the record id under UPLOAD_DATA_ID, so every other upload detail
      // reaches it through the stored row.
      val workRequest = OneTimeWorkRequestBuilder<UploadImageWorker>()
        .setInputData(workDataOf("UPLOAD_DATA_ID" to uploadData.id)).build()

      // Store the upload record with its worker id before handing the work to WorkManager
      scope.launch(Dispatchers.IO) {
        // workerId is filled in from the request here, which links the row to its WorkManager job.
        // The local uploadData keeps workerId null.
        appDatabase.uploadDataDao().insert(uploadData.copy(workerId = workRequest.id.toString()))
        workManager.enqueue(workRequest)
      }
    } else Log.d("PhotoPicker", "No media selected")
  }
}
