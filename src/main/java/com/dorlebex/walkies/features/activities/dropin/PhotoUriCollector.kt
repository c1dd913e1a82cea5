/*
 * Adapts the view model as a flow collector: each emitted pair of picker location and string is
 * passed unchanged to updatePhotoUrl.
 */
package com.dorlebex.walkies.features.activities.dropin

import com.dorlebex.network.repo.MediaPickerLocation
import com.dorlebex.walkies.features.activities.dropin.vm.DropInViewModel
import kotlinx.coroutines.flow.FlowCollector

class PhotoUriCollector(
    private val viewModel: DropInViewModel
) : FlowCollector<Pair<MediaPickerLocation, String>> {
    override suspend fun emit(value: Pair<MediaPickerLocation, String>) {
        viewModel.updatePhotoUrl(value)
    }
}
