/*
 * Background job that takes one queued media upload from the local Room database, puts the photo
 * or video into storage, and attaches the resulting URL to a walk, taxi or sitting activity.
 * doWork drives it: load the record by id, upload it, write the URL to the activity, then delete
 * the record and report to AppRepository. A missing record ends in failure; an upload or update
 * error asks WorkManager to retry. A record that already has downloadUrl skips the upload step, so
 * a retried run can go straight to the update.
 */
package com.dorlebex.walkies.worker

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.dorlebex.model.activity.PetVideo
import com.dorlebex.model.firestore.Video
import com.dorlebex.network.repo.FirestoreRepo
import com.dorlebex.network.repo.MediaPickerLocation
import com.dorlebex.network.repo.StorageRepo
import com.dorlebex.network.tracker.ActivityTracker
import com.dorlebex.network.usecase.ActivityUseCase
import com.dorlebex.network.usecase.SittingUseCase
import com.dorlebex.walkies.features.activities.dropin.model.MediaType
import com.dorlebex.walkies.room.AppDatabase
import com.dorlebex.walkies.utils.AppRepository
import com.dorlebex.walkies.worker.model.UploadData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class UploadImageWorker(
    private val appContext: Context,
    private val params: WorkerParameters
) : CoroutineWorker(appContext, params), KoinComponent {

    private val storageRepo: StorageRepo by inject()
    private val firestoreRepo: FirestoreRepo by inject()
    private val activityUseCase: ActivityUseCase by inject()
    private val appDatabase: AppDatabase by inject()
    private val sittingUseCase: SittingUseCase by inject()
    private val appRepository: AppRepository by inject()

    /**
     * Set at the start of doWork, so reading it before doWork has run throws.
     */
    lateinit var id: String
    var data: UploadData? = null

    override suspend fun doWork(): Result {

        // An absent input key falls back to an empty id, which is passed to the lookup as is.
        id = params.inputData.getString(PARAM_UPLOAD_DATA_ID) ?: ""
        data = appDatabase.uploadDataDao().get(id)
        val uri = Uri.parse(data?.uri)

        return withContext(Dispatchers.IO) {

            // Copies the mutable property into a local val so the null check below smart-casts.
            val dataValue = data

            if (dataValue == null) {
                Log.d("__UPLOAD__", "Data is null")
                return@withContext Result.failure()
            }

            // Any media type other than PHOTO takes the video path.
            val result = if (dataValue.mediaType == MediaType.PHOTO) {
                uploadPhoto(dataValue, uri)
            } else {
                // Grabs a frame through MediaMetadataRetriever to upload as the thumbnail; it may
                // be null.
                val getVideoThumbnail: Bitmap? = getVideoThumbnail(uri)
                uploadVideo(dataValue, uri, getVideoThumbnail)
            }

            if (result.isFailure) {
                Log.d("__UPLOAD__", "Failed upload, retrying")
                return@withContext Result.retry()
            }
            Log.d("__UPLOAD__", "Upload success")
            // The result is known to be a success here, so this returns the updated record and the
            // default is never used.
            val uploadData = result.getOrDefault(dataValue)

            val updateResult: kotlin.Result<Unit> = updateFirestore(uploadData)
            if (updateResult.isSuccess) {
                Log.d("__UPLOAD__", "Update success")
                // Deleted only after the activity update succeeds, so a retried run still finds
                // the record.
                appDatabase.uploadDataDao()
                    .deleteById(uploadData.id)

                // A failure here is ignored, so it cannot turn a finished upload into a retry.
                try {
                    appRepository.mediaUploaded(dataValue.location)
                } catch (
                    regardless: Exception
                ) {
                    // no op
                }

                Result.success()
            } else {
                Log.d("__UPLOAD__", "Update failure, retrying")
                Result.retry()
            }
        }
    }

    /**
     * Wraps any exception in a failed Result via runCatching. The updated record is saved back to
     * Room, so a retry after a failed activity update skips the upload.
     */
    private suspend fun uploadPhoto(data: UploadData, uri: Uri): kotlin.Result<UploadData> {
        return runCatching {
            if (data.downloadUrl != null) {
                data
            } else {
                val downloadUrl = storageRepo.uploadPhotoByLocation(
                    data.identifier,
                    data.location,
                    uri
                ) ?: throw RuntimeException("Download URL is null")

                data.copy(
                    downloadUrl = downloadUrl
                ).also {
                    appDatabase.uploadDataDao().update(it)
                }
            }
        }
    }

    /**
     * Same skip rule as the photo path, but the new URLs live only in the returned copy and are
     * not written to Room.
     */
    private suspend fun uploadVideo(
        data: UploadData,
        uri: Uri,
        bitmap: Bitmap?
    ): kotlin.Result<UploadData> {
        return runCatching {
            if (data.downloadUrl != null) {
                data
            } else {
                // The pair comes back as thumbnail URL first, video URL second.
                val (thumbnail, video) = storageRepo.uploadVideoByLocation(
                    data.identifier,
                    data.location,
                    uri,
                    bitmap
                )
                data.copy(
                    downloadUrl = video,
                    thumbnail = thumbnail
                )
            }
        }
    }

    /**
     * Needs a downloadUrl, then picks a target by location. TAXI, WALK and WALK_COMPLETED go to a
     * tracker or straight to Firestore; every other location goes to the sitting activity.
     */
    private suspend fun updateFirestore(data: UploadData): kotlin.Result<Unit> {

        return runCatching {
            if (data.downloadUrl == null) {
                throw RuntimeException("Download URL is null (updating firestore)")
            }
            when (data.location) {
                MediaPickerLocation.TAXI,
                MediaPickerLocation.WALK,
                MediaPickerLocation.WALK_COMPLETED -> {

                    // Lookup errors are swallowed and leave tracker null, which sends the media to
                    // Firestore directly below.
                    var tracker: ActivityTracker? = null

                    try {
                        tracker = activityUseCase.getTrackerForId(data.identifier)
                    } catch (error: Exception) {
                        // no op
                    }

                    tracker?.run {
                        if (data.mediaType == MediaType.PHOTO) {
                            addPhoto(data.downloadUrl)
                        } else {
                            addVideo(Pair(data.thumbnail, data.downloadUrl))
                        }
                    }

                    if (tracker == null) {
                        // For PHOTO only walkPhoto is set, for VIDEO only walkVideo; any other
                        // type passes both as null.
                        val walkPhoto = if (data.mediaType == MediaType.PHOTO)
                            data.downloadUrl
                        else null

                        val walkVideo = if (data.mediaType == MediaType.VIDEO)
                            Video(data.thumbnail, data.downloadUrl)
                        else null

                        // no tracker available, write the media to firestore directly
                        val updated = when (data.location) {
                            MediaPickerLocation.WALK, MediaPickerLocation.WALK_COMPLETED -> {
                                firestoreRepo.addMediaToWalk(data.identifier, walkPhoto, walkVideo)
                            }
                            else -> {
                                firestoreRepo.addMediaToTaxi(data.identifier, walkPhoto, walkVideo)
                            }
                        }

                        // A false return becomes an exception, so the worker retries.
                        if (!updated) {
                            throw RuntimeException("Error updating firestore")
                        }
                    }
                }
                else -> {
                    // Loads the activity first, then reads the flow's current value. If that value
                    // has no data, nothing is written and the update still counts as success.
                    sittingUseCase.getActivity(data.identifier)
                    sittingUseCase.petsActivityStateFlow.value.data?.run {

                        val list = updates.toMutableList()
                        // With no pending update on the record, the unchanged list is written
                        // back.
                        data.update?.let {
                            if (data.mediaType == MediaType.PHOTO) {
                                list.add(
                                    it.copy(
                                        picture = data.downloadUrl
                                    )
                                )
                            } else {
                                list.add(
                                    it.copy(
                                        video = PetVideo(
                                            data.thumbnail.orEmpty(),
                                            data.downloadUrl
                                        )
                                    )
                                )
                            }
                        }

                        val updated = copy(
                            updates = list
                        )

                        sittingUseCase.updatePetsActivity(updated)
                    }
                }
            }

        }
    }

    private fun getVideoThumbnail(uri: Uri): Bitmap? {
        val mediaMetadataRetriever = MediaMetadataRetriever()
        mediaMetadataRetriever.setDataSource(appContext, uri)
        return mediaMetadataRetriever.frameAtTime
    }

    companion object {
        /**
         * Input-data key holding the Room id of the upload record to process.
         */
        const val PARAM_UPLOAD_DATA_ID = "UPLOAD_DATA_ID"
    }
}
