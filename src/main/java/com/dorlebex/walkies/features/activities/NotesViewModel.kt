/*
 * Exposes one activity's state from the tracker looked up by its id, and saves a note by copying
 * that state and handing the copy back to the tracker inside viewModelScope.
 */
package com.dorlebex.walkies.features.activities

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorlebex.model.activity.WalkiesActivity
import com.dorlebex.model.firestore.Pet
import com.dorlebex.network.usecase.ActivityUseCase
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class NotesViewModel(private val activityId: String, private val activityUseCase: ActivityUseCase) : ViewModel() {

    private val _activityState = activityUseCase.getTrackerForId(activityId).activityStateFlow

    val activityState: StateFlow<WalkiesActivity> = _activityState

    // Without a pet id the note belongs to the activity; otherwise it goes to the matching pet.
    fun updateValues(petId: String?, note: String, pet: Pet, onComplete: (() -> Unit)) {
        viewModelScope.launch {
            // The copy starts from activityState.value as it stands when the coroutine runs; a
            // matching dog is swapped for the passed pet with the note set.
            activityUseCase.getTrackerForId(activityId).updateActivity(
                activityState.value.copy(
                    notes = if (petId == null) note else activityState.value.notes,
                    dogs = activityState.value.dogs.map { if (it.id == petId) pet.copy(activityNotes = note) else it }
                )
            )
            // Runs only after updateActivity returns.
            onComplete()
        }
    }

}
