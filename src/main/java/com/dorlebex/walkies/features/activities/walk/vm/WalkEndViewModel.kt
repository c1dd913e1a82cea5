/*
 * Finishes a tracked walk and saves the user's end-of-walk edits. The walk state comes from the
 * tracker for the given id. Notes and dog edits are kept in separate local flows, each seeded from
 * that state when the view model is built. completeActivity stops tracking, stamps an end time and
 * merges in the local dogs and notes. It then saves the walk and posts it to matching sittings
 * before clearing loading and calling back.
 */
package com.dorlebex.walkies.features.activities.walk.vm

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.dorlebex.model.activity.PetsActivity
import com.dorlebex.model.activity.WalkiesActivity
import com.dorlebex.network.NetworkResponse
import com.dorlebex.network.repo.FirestoreRepo
import com.dorlebex.network.usecase.ActivityUseCase
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class WalkEndViewModel(
    activityId: String,
    private val firestoreRepo: FirestoreRepo,
    private val activityUseCase: ActivityUseCase
) : ViewModel() {

    val activityState: StateFlow<WalkiesActivity> = activityUseCase.getTrackerForId(activityId).activityStateFlow

    /**
     * Seeded once from the tracker's current notes, with null becoming empty. Later tracker
     * updates never reach this flow.
     */
    private val _overallNotes = MutableStateFlow(activityState.value.notes ?: "")
    val overallNotes: StateFlow<String> = _overallNotes

    internal val _loadingState = MutableStateFlow(false)
    val loadingState: StateFlow<Boolean> = _loadingState

    /**
     * A snapshot of the activity at construction. Callers replace it whole through
     * updateLocalChanges.
     */
    private val _localChanges = MutableStateFlow(activityState.value)
    val localChanges: StateFlow<WalkiesActivity> = _localChanges


    fun updateOverallNotes(note: String) {
        _overallNotes.value = note
    }

    fun completeActivity(
        context: Context,
        onSuccess: () -> Unit
    ) {
        _loadingState.value = true
        // Runs synchronously before the coroutine starts, so tracking stops even if saving later
        // fails.
        activityUseCase.stopTrackingWalk(context, activityState.value.id)
        viewModelScope.launch {
            val completedActivity = activityState.value.copy(
                endTime = Timestamp.now()
            )
            // Only dogs and notes are taken from the local edits, and every other field comes from
            // the tracker state. Any other field changed in localChanges is not saved.
            val updatedActivity = completedActivity.copy(
                dogs = _localChanges.value.dogs,
                notes = _overallNotes.value
            )
            firestoreRepo.completeActivity(activity = updatedActivity)
            // Matching and the walk added to each sitting use the saved activity, edits included.
            updateActiveSittings(completedActivity = updatedActivity) {
                viewModelScope.launch {
                    // Loading stays true for 500 ms after the sittings step before onSuccess is
                    // called on the view model's scope.
                    delay(500)
                    _loadingState.value = false
                    onSuccess()
                }
            }
        }
    }

    fun updateLocalChanges(activity: WalkiesActivity) {
        _localChanges.value = activity
    }

    private suspend fun updateActiveSittings(
        completedActivity: WalkiesActivity,
        onSuccess: () -> Unit
    ) {
        val response = firestoreRepo.getActiveSittings()
        // On Loading, onSuccess is never called, so loadingState stays true and the caller never
        // gets its callback. On Failure no sitting is updated, but onSuccess still runs.
        when(response) {
            is NetworkResponse.Failure -> {
                onSuccess()
            }
            is NetworkResponse.Loading -> { }
            is NetworkResponse.Success -> {
                // A null data list counts as empty, so no sitting is updated but onSuccess still
                // runs.
                val sittingsActivity: List<PetsActivity> = response.data ?: emptyList()
                // Sittings the current user belongs to that include one of the walked dogs
                val matchingActivities = sittingsActivity.filter { sittingActivity ->
                    sittingActivity.teamMembers.any { it.id == FirebaseAuth.getInstance().currentUser?.uid } &&
                            sittingActivity.pets.any { activityPet ->
                                completedActivity.dogs.any { completedPet -> activityPet.id == completedPet.id }
                            }
                }
                // Sittings are written one after another. A single walk that matches two sittings
                // is added to both.
                matchingActivities.forEach { matchingActivity ->
                    firestoreRepo.addWalkToSitting(matchingActivity.id, completedActivity)
                }
                onSuccess()
            }
        }
    }

}
