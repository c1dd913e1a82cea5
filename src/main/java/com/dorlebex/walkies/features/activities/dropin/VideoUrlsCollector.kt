/*
 * Adapts the view model as a flow collector: each emitted picker location with its pair of strings
 * goes unchanged to updateVideoUrls, inner pair unsplit.
 */
package com.dorlebex.walkies.features.activities.dropin

import com.dorlebex.network.repo.MediaPickerLocation
import com.dorlebex.walkies.features.activities.dropin.vm.DropInViewModel
import kotlinx.coroutines.flow.FlowCollector

class VideoUrlsCollector(
    private val viewModel: DropInViewModel
) : FlowCollector<Pair<MediaPickerLocation, Pair<String, String>>> {
    override suspend fun emit(value: Pair<MediaPickerLocation, Pair<String, String>>) {
        viewModel.updateVideoUrls(value)
    }
}
