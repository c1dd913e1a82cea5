/*
 * Holds fixed composable lambdas for the upload queue page. Two lambdas take a LazyItemScope
 * receiver and only call SpaceH. Four others each render SyncCard for one sample upload with the
 * same UploadData field values, differing only in the WorkInfo state they pass. Each SyncCard
 * lambda builds its own UploadData on every run, so nothing is shared between them.
 */
package com.dorlebex.walkies.features.upload

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.work.WorkInfo
import com.dorlebex.network.repo.MediaPickerLocation
import com.dorlebex.ui.space.SpaceH
import com.dorlebex.walkies.features.activities.dropin.model.MediaType
import com.dorlebex.walkies.worker.model.UploadData
import java.util.Date

object UploadQueuePageLambdas {
    /**
     * The LazyItemScope receiver means this can only be invoked from inside a lazy list item.
     */
    internal val lambda1: @Composable LazyItemScope.() -> Unit = {
        SpaceH()
    }

    /**
     * Same body as lambda1.
     */
    internal val lambda2: @Composable LazyItemScope.() -> Unit = {
        SpaceH()
    }

    /**
     * Passes a null state, so SyncCard receives no WorkInfo state at all. dateCreated is read from
     * the clock each time the lambda runs, so it differs between compositions.
     */
    internal val lambda3: @Composable () -> Unit = {
        SyncCard(
            state = null,
            uploadData = UploadData(
                workerId = "",
                dateCreated = Date().time,
                id = "id",
                location = MediaPickerLocation.TEST,
                uri = "",
                mediaType = MediaType.PHOTO,
                update = null,
                identifier = "122"
            )
        )
    }

    /**
     * The sample upload in the ENQUEUED work state.
     */
    internal val lambda4: @Composable () -> Unit = {
        SyncCard(
            state = WorkInfo.State.ENQUEUED,
            uploadData = UploadData(
                workerId = "",
                dateCreated = Date().time,
                id = "id",
                location = MediaPickerLocation.TEST,
                uri = "",
                mediaType = MediaType.PHOTO,
                update = null,
                identifier = "122"
            )
        )
    }

    /**
     * The sample upload in the RUNNING work state.
     */
    internal val lambda5: @Composable () -> Unit = {
        SyncCard(
            state = WorkInfo.State.RUNNING,
            uploadData = UploadData(
                workerId = "",
                dateCreated = Date().time,
                id = "id",
                location = MediaPickerLocation.TEST,
                uri = "",
                mediaType = MediaType.PHOTO,
                update = null,
                identifier = "122"
            )
        )
    }

    /**
     * The sample upload in the SUCCEEDED work state.
     */
    internal val lambda6: @Composable () -> Unit = {
        SyncCard(
            state = WorkInfo.State.SUCCEEDED,
            uploadData = UploadData(
                workerId = "",
                dateCreated = Date().time,
                id = "id",
                location = MediaPickerLocation.TEST,
                uri = "",
                mediaType = MediaType.PHOTO,
                update = null,
                identifier = "122"
            )
        )
    }
}
