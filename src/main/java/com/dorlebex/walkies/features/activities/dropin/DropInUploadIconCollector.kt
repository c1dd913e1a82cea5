/*
 * Collects lists of upload entries and shows the upload icon only while an entry's identifier
 * matches this activity's id.
 */
package com.dorlebex.walkies.features.activities.dropin

import androidx.compose.runtime.MutableState

import com.dorlebex.walkies.worker.model.UploadData

import kotlinx.coroutines.flow.FlowCollector

class DropInUploadIconCollector(
    private val activityId: String,
    private val showUploadIcon: MutableState<Boolean>
) : FlowCollector<List<UploadData>> {
    override suspend fun emit(value: List<UploadData>) {
        // An empty list hides the icon.
        showUploadIcon.value = value.any { it.identifier == activityId }
    }
}
