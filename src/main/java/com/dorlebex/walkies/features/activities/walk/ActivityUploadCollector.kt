package com.dorlebex.walkies.features.activities.walk

import androidx.compose.runtime.MutableState
import com.dorlebex.walkies.worker.model.UploadData
import kotlinx.coroutines.flow.FlowCollector

/**
 * FlowCollector that collects uploads and checks if this activity is still uploading.
 * If no, the upload icon is hidden.
 */
internal class ActivityUploadCollector(
    private val activityId: String,
    private val showUploadIcon: MutableState<Boolean>
) : FlowCollector<List<UploadData>> {
    override suspend fun emit(listUploads: List<UploadData>) {
        // Each emission replaces the whole queue, so the icon stays on only while at least one
        // queued upload has this activity's identifier; an empty list always hides it.
        showUploadIcon.value = listUploads.any { it.identifier == activityId }
    }
}
