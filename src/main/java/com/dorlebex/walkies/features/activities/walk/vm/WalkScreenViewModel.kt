/*
 * Backs the walk screen by binding to a per-activity tracker from activityUseCase and sending it
 * edited copies of the current activity. init must run first: it assigns activityState and
 * durationState from an existing tracker, or loads the activity and starts tracking it, then sets
 * ready. Distance, note target and note text are local flows that the screen writes and reads.
 * Dog, media and note edits launch in viewModelScope and copy activityState.value, so they depend
 * on init having finished.
 */
package com.dorlebex.walkies.features.activities.walk.vm

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorlebex.core.number.metersToMiles
import com.dorlebex.model.ActivityType
import com.dorlebex.model.activity.WalkiesActivity
import com.dorlebex.model.firestore.Company
import com.dorlebex.model.firestore.Pet
import com.dorlebex.model.firestore.SubscriptionStatus
import com.dorlebex.network.usecase.ActivityUseCase
import com.dorlebex.walkies.subscription.SubscriptionUtils
import com.dorlebex.walkies.subscription.VideoUploadStatus
import com.dorlebex.walkies.utils.AppRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class WalkScreenViewModel(
    private val activityId: String,
    private val activityUseCase: ActivityUseCase,
    private val subscriptionUtils: SubscriptionUtils,
    private val appRepository: AppRepository
): ViewModel() {

    /**
     * Both flows stay unassigned until init succeeds, and reading them earlier throws, so
     * consumers should wait for ready to become true.
     */
    lateinit var activityState: StateFlow<WalkiesActivity>
    lateinit var durationState: StateFlow<Int>
    /**
     * This stays false when the activity cannot be loaded, because the launched block returns
     * before setting it.
     */
    val ready = MutableStateFlow(false)

    private val _distanceState = MutableStateFlow("0 mi")
    val distanceState: StateFlow<String> get() = _distanceState

    /**
     * Holds either NOTE_OVERALL, which targets the activity's own notes, or the id of the dog
     * whose note is being edited.
     */
    private val _dogIdForNoteState = MutableStateFlow(NOTE_OVERALL)
    val dogIdForNoteState: StateFlow<String> get() = _dogIdForNoteState

    private val _noteState = MutableStateFlow("")
    val noteState: StateFlow<String> get() = _noteState

    val company: StateFlow<Company?> = appRepository.company

    fun init(context: Context, activityType: ActivityType) {
        try {
            // Getting tracker we expect to already exist
            activityState = activityUseCase.getTrackerForId(activityId).activityStateFlow
            durationState = activityUseCase.getTrackerForId(activityId).duration
            ready.value = true
        } catch (e: Exception) {
            // No tracker yet: load the activity, start tracking it, then read the tracker again
            viewModelScope.launch {
                // No such activity: there is nothing to track, and ready stays false.
                val activity = activityUseCase.getActivity(activityId, activityType) ?: return@launch

                // Tracking has to start before the tracker is looked up again, since the catch
                // branch runs when the first lookup throws.
                activityUseCase.startTrackingWalk(context, activity)

                activityState = activityUseCase.getTrackerForId(activityId).activityStateFlow
                durationState = activityUseCase.getTrackerForId(activityId).duration
                ready.value = true
            }
        }
    }

    fun addPhoto(url: String) {
        viewModelScope.launch {
            activityUseCase.getTrackerForId(activityId).addPhoto(url)
        }
    }

    fun addVideo(urls: Pair<String, String>) {
        viewModelScope.launch {
            activityUseCase.getTrackerForId(activityId).addVideo(urls)
        }
    }

    fun updateDistance(distance: Double) {
        _distanceState.value = distance.metersToMiles()
    }

    fun updateDogs(dogs: List<Pet>) {
        viewModelScope.launch {
            // The tracker receives a whole activity, so the dog list is swapped into a copy of the
            // latest state.
            activityUseCase.getTrackerForId(activityId).updateActivity(activityState.value.copy(dogs = dogs))
        }
    }

    /**
     * Removes the photo or video with this url from the walk in progress.
     */
    fun deleteMedia(url: String) {
        // Both the image and video lists are filtered, so every entry matching the url is removed
        // whichever kind it is.
        viewModelScope.launch {
            activityUseCase.getTrackerForId(activityId).updateActivity(
                activityState.value.copy(
                    walkImages = activityState.value.walkImages.filter { it != url },
                    walkVideos = activityState.value.walkVideos.filter { it.url != url }
                )
            )
        }
    }

    fun updateDogIdForNote(id: String) {
        _dogIdForNoteState.value = id
    }

    fun updateNote(note: String) {
        _noteState.value = note
    }

    /**
     * Writes the current note text to the target chosen in dogIdForNoteState and leaves the note
     * flows unchanged afterwards.
     */
    fun updateActivityNotes() {
        if (dogIdForNoteState.value == NOTE_OVERALL) { //Updating overall note
            viewModelScope.launch {
                activityUseCase.getTrackerForId(activityState.value.id).updateActivity(
                    activityState.value.copy(notes = noteState.value)
                )
            }
        } else { // Updating for specific animal
            viewModelScope.launch {
                // If no dog matches the target id, the list is unchanged, but the update is still
                // sent.
                val dogs = activityState.value.dogs.map { dog ->
                    if (dog.id == dogIdForNoteState.value) {
                        dog.copy(activityNotes = noteState.value)
                    } else dog
                }

                activityUseCase.getTrackerForId(activityState.value.id).updateActivity(
                    activityState.value.copy(dogs = dogs)
                )
            }
        }

    }

    suspend fun canUploadVideo(subscriptionStatus: SubscriptionStatus): VideoUploadStatus {
        // Checks against a snapshot of the current activity, so media added later needs a fresh
        // call.
        return subscriptionUtils.canAddVideo(activityState.value, subscriptionStatus)
    }

    companion object {
        /**
         * Sentinel that marks the overall note and sets it apart from dog ids in
         * dogIdForNoteState.
         */
        const val NOTE_OVERALL = "NOTE_OVERALL"
    }
}
