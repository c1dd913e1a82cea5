package com.dorlebex.walkies.worker.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.dorlebex.model.activity.Update
import com.dorlebex.network.repo.MediaPickerLocation
import com.dorlebex.walkies.features.activities.dropin.model.MediaType
import java.util.UUID

/**
 * One queued upload: the local uri of the picked media and where it goes. The worker fills in
 * downloadUrl (and thumbnail for a video) once the file is stored, and deletes the row when done.
 */
@Entity
data class UploadData(
    @PrimaryKey val id: String = UUID.randomUUID().toString(),
    val dateCreated: Long = System.currentTimeMillis(),
    val identifier: String = "",
    val location: MediaPickerLocation,
    val uri: String,
    val mediaType: MediaType,
    val update: Update? = null,
    val workerId: String? = null,
    val downloadUrl: String? = null,
    val thumbnail: String? = null,
    val status: String = Status.active.name,
)
