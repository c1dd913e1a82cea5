package com.dorlebex.walkies.features.home.clients

import androidx.compose.runtime.State
import com.dorlebex.model.firestore.Pet
import com.dorlebex.network.repo.MediaPickerLocation
import com.dorlebex.walkies.features.home.clients.vm.AddPetScreenViewModel
import kotlinx.coroutines.flow.FlowCollector

class AddPetLocationCollector(
    private val viewModel: AddPetScreenViewModel,
    private val petState: State<Pet>
) : FlowCollector<Pair<MediaPickerLocation, String>> {
    override suspend fun emit(value: Pair<MediaPickerLocation, String>) {
        // Picker results for every screen share this flow, so results tagged with any other
        // location are ignored here.
        if (value.first == MediaPickerLocation.ADD_PET) {
            // Reads the current pet when the result arrives and replaces only the picture,
            // keeping other unsaved edits.
            viewModel.updatePet(petState.value.copy(picture = value.second))
        }
    }
}
