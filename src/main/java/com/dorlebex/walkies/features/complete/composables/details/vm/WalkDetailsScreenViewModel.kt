/*
 * Loads one walk or taxi activity by id for a details screen and exposes it as a nullable
 * StateFlow, along with an editable note string. The init coroutine picks getWalk or getTaxi from
 * activityType and seeds the note from the loaded activity. Each edit replaces the held activity
 * with a modified copy and persists it, either through firestoreRepo.saveActivity or, for new
 * photos and videos, through dedicated repo calls. The pet, media, delete and refresh methods do
 * nothing until the initial load has set the activity.
 */
package com.dorlebex.walkies.features.complete.composables.details.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorlebex.model.ActivityType
import com.dorlebex.model.activity.WalkiesActivity
import com.dorlebex.model.firestore.Company
import com.dorlebex.model.firestore.Pet
import com.dorlebex.model.firestore.Video
import com.dorlebex.network.repo.FirestoreRepo
import com.dorlebex.network.usecase.ActivityUseCase
import com.dorlebex.walkies.utils.AppRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class WalkDetailsScreenViewModel(
    id: String,
    private val activityType: ActivityType,
    private val firestoreRepo: FirestoreRepo,
    private val activityUseCase: ActivityUseCase,
    private val appRepository: AppRepository
) : ViewModel() {

    private val _activityState = MutableStateFlow<WalkiesActivity?>(null)
    val activityState: StateFlow<WalkiesActivity?> = _activityState

    val company: StateFlow<Company?> = appRepository.company

    private val _updatedNote = MutableStateFlow("")
    val updatedNote: StateFlow<String> = _updatedNote

    init {
        viewModelScope.launch {
            // Anything other than a walk is loaded as a taxi
            if(activityType != ActivityType.walk) {
                _activityState.value = firestoreRepo.getTaxi(id)
                // Seeds the note only if it is still empty, so text typed through updateNote
                // before the load finishes is kept; a null notes field seeds an empty string.
                if(updatedNote.value.isEmpty()) {
                    _updatedNote.value = _activityState.value?.notes ?: ""
                }
            } else {
                _activityState.value = firestoreRepo.getWalk(id)
                if(updatedNote.value.isEmpty()) {
                    _updatedNote.value = _activityState.value?.notes ?: ""
                }
            }
        }
    }

    fun savePhoto(url: String, walkiesActivity: WalkiesActivity) {
        viewModelScope.launch {
            // A null activity type is saved as a walk. The local image list is extended only after
            // this call returns, and only if an activity is loaded.
            firestoreRepo.addPhotoToActivity(walkiesActivity.id, walkiesActivity.type ?: ActivityType.walk, url)
            if (_activityState.value != null) {
                val newImages = _activityState.value?.walkImages?.toMutableList() ?: mutableListOf()
                newImages.add(url)
                _activityState.value = _activityState.value?.copy(walkImages = newImages.toList())
            }
        }
    }

    fun saveVideo(urls: Pair<String, String>, walkiesActivity: WalkiesActivity) {
        viewModelScope.launch {
            firestoreRepo.addVideoToActivity(walkiesActivity.id, walkiesActivity.type ?: ActivityType.walk, urls.first, urls.second)
        }
        // Unlike savePhoto, the local state changes right away without waiting for the repo call
        // launched above; the pair's first value is the thumbnail and its second is the video url.
        if (_activityState.value != null) {
            val newVideos = _activityState.value?.walkVideos?.toMutableList() ?: mutableListOf()
            newVideos.add(Video(thumbnail = urls.first, url = urls.second))
            _activityState.value = _activityState.value?.copy(walkVideos = newVideos)
        }
    }

    fun deleteActivity() {
        viewModelScope.launch {
            // Deletes using this view model's activityType rather than the activity's own type
            // field.
            activityState.value?.let { activity ->
                firestoreRepo.deleteWalk(activity.id, activityType)
            }
        }
    }

    fun updateNote(note: String) {
        // The note flow changes even when no activity is loaded; in that case nothing is
        // persisted.
        _updatedNote.value = note
        _activityState.value?.let { activity ->
            _activityState.value = activity.copy(notes = note)
            viewModelScope.launch {
                firestoreRepo.saveActivity(activity.copy(notes = note))
            }
        }
    }

    fun updatePetInActivity(dog: Pet) {
        _activityState.value?.let { activity ->
            val dogs = activity.dogs.map {
                if(it.id == dog.id) {
                    dog
                } else {
                    it
                }
            }
            val newActivity = activity.copy(dogs = dogs)
            _activityState.value = newActivity
            viewModelScope.launch {
                firestoreRepo.saveActivity(newActivity)
            }
        }
    }

    fun deleteMedia(url: String) {
        activityState.value?.let { activity ->
            val newImages = activity.walkImages.filter { it != url }
            val newVideos = activity.walkVideos.filter { it.url != url }

            val newActivity = activity.copy(walkImages = newImages, walkVideos = newVideos)
            viewModelScope.launch {
                firestoreRepo.saveActivity(newActivity)
                // State changes only after the save returns, unlike updateNote and
                // updatePetInActivity.
                _activityState.value = newActivity
            }
        }
    }

    fun fetchActivity() {
        viewModelScope.launch {
            // Needs an already loaded activity to get its id; a null fetch result leaves the
            // current state as it is.
            val activityId = activityState.value?.id ?: return@launch
            val activity = if (activityType != ActivityType.walk) firestoreRepo.getTaxi(activityId)
                else firestoreRepo.getWalk(activityId)
            if(activity != null) {
                _activityState.value = activity
            }
        }
    }
}
