/*
 * Collects each emitted upload queue and keeps showUploadIcon true while an entry matches the
 * loaded activity's id. When that flag goes from true to false, it reloads the sitting by id.
 */
package com.dorlebex.walkies.features.complete.composables.details

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.dorlebex.model.activity.PetsActivity
import com.dorlebex.network.NetworkResponse
import com.dorlebex.walkies.features.complete.composables.details.vm.SittingDetailsScreenViewModel
import com.dorlebex.walkies.worker.model.UploadData
import kotlinx.coroutines.flow.FlowCollector

internal class SittingDetailsUploadCollector(
    private val viewModel: SittingDetailsScreenViewModel,
    private val id: String,
    private val activityState: State<NetworkResponse<PetsActivity>>,
    private val showUploadIcon: MutableState<Boolean>,
) : FlowCollector<List<UploadData>> {

    override suspend fun emit(value: List<UploadData>) {
        // Example: a queue of [A] with activity A loaded gives true. A later empty queue gives
        // false, which triggers the reload.
        val isReady: Boolean =
            value.isNotEmpty() && value.any { it.identifier == activityState.value.data?.id }
        // Reload the sitting once its pending upload has left the queue
        if (showUploadIcon.value && !isReady) {
            viewModel.getSitting(id)
        }
        // Assigned after the check, so the transition test compares against the previous
        // emission's flag.
        showUploadIcon.value = isReady
    }
}
