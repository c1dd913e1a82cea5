/*
 * Suspends collecting the repository's photo-selection events, handing each emitted value to the
 * view model through PhotoUriCollector.
 */
package com.dorlebex.walkies.features.activities.dropin

import com.dorlebex.walkies.features.activities.dropin.vm.DropInViewModel
import com.dorlebex.walkies.utils.AppRepository

suspend fun collectPhotoUris(repository: AppRepository, viewModel: DropInViewModel) {
    repository.photoUriSelectedEvent.collect(PhotoUriCollector(viewModel))
}
