/*
 * Holds one sitting activity read from Firestore as a NetworkResponse state and applies edits to
 * it. getSitting has to run first, because the other operations read the loaded activity from that
 * state. Until data is present, updateEndDate and addUpdate do nothing, createWalkOrTaxi returns
 * early and canUploadVideo returns ERROR_UNKNOWN. Each edit copies the activity, saves the copy
 * through firestoreRepo, then publishes it as Success. The company flow is passed straight through
 * from appRepository.
 */
package com.dorlebex.walkies.features.complete.composables.details.vm

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.Timestamp
import com.dorlebex.model.ActivityType
import com.dorlebex.model.activity.PetsActivity
import com.dorlebex.model.activity.Update
import com.dorlebex.model.firestore.Company
import com.dorlebex.model.firestore.SubscriptionStatus
import com.dorlebex.network.NetworkResponse
import com.dorlebex.network.repo.FirestoreRepo
import com.dorlebex.network.usecase.ActivityUseCase
import com.dorlebex.walkies.subscription.SubscriptionUtils
import com.dorlebex.walkies.subscription.VideoUploadStatus
import com.dorlebex.walkies.utils.AppRepository
import com.dorlebex.walkies.utils.permissions.PermissionsUtils
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class SittingDetailsScreenViewModel(
    private val firestoreRepo: FirestoreRepo,
    private val activityUseCase: ActivityUseCase,
    private val subscriptionUtils: SubscriptionUtils,
    private val appRepository: AppRepository
) : ViewModel() {

    /**
     * Starts as Loading, whose data is null, so edits are ignored until getSitting stores a
     * result.
     */
    private val _activityState = MutableStateFlow<NetworkResponse<PetsActivity>>(NetworkResponse.Loading())
    val activityState: StateFlow<NetworkResponse<PetsActivity>> = _activityState
    val company: StateFlow<Company?> = appRepository.company

    fun getSitting(activityId: String) {
        viewModelScope.launch {
            // Whatever the repo returns, whether success or failure, replaces the state as is.
            _activityState.value = firestoreRepo.getSitting(activityId)
        }
    }

    fun deleteActivity(activityId: String) {
        viewModelScope.launch {
            firestoreRepo.deleteSittingActivity(activityId)
        }
    }

    fun updateEndDate(endDate: Timestamp) {
        // The activity is read before launching, so the copy is based on the state at call time.
        activityState.value.data?.let { activity ->
            viewModelScope.launch {
                val petActivity = activity.copy(endTime = endDate)
                firestoreRepo.savePetsActivity(petActivity)
                // State is replaced only after savePetsActivity returns, in the same coroutine.
                _activityState.value = NetworkResponse.Success(petActivity)
            }
        }
    }

    fun addUpdate(update: Update) {
        activityState.value.data?.let { activity ->
            val updates = activity.updates.toMutableList()
            updates.add(update)
            val updatedActivity = activity.copy(updates = updates)
            viewModelScope.launch {
                firestoreRepo.savePetsActivity(updatedActivity)
                _activityState.value = NetworkResponse.Success(updatedActivity)
            }
        }
    }

    /**
     * The new walk or taxi reuses this sitting's pets and team members.
     */
    fun createWalkOrTaxi(context: Context, newActivityType: ActivityType, onSuccess: (String) -> Unit) {
        viewModelScope.launch {
            // Returns silently when no sitting is loaded.
            val activity = activityState.value.data ?: return@launch
            val walkiesActivity = activityUseCase.createInitialWalkiesActivity(
                type = newActivityType,
                pets = activity.pets,
                teamMembers = activity.teamMembers,
            )
            // Tracking starts and onSuccess receives the new activity id only when permission is
            // granted. On denial, a dialog offers to open the app's settings.
            PermissionsUtils.requestLocationPermissions(
                context,
                onPermissionDenied = {
                    AlertDialog.Builder(context)
                        .setTitle("Location Permission")
                        .setMessage("To access this feature we need access to you device location")
                        .setPositiveButton("Go to settings") { dialog, _ ->
                            dialog.dismiss()
                            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                                // A package: URI with the app's package name targets this app's
                                // details page in system settings.
                                data = Uri.parse("package:" + context.packageName)
                            }
                            context.startActivity(intent)
                        }
                        .show()
                },
                onPermissionGranted = {
                    activityUseCase.startTrackingWalk(context, walkiesActivity)
                    onSuccess(walkiesActivity.id)
                }
            )
        }
    }

    /**
     * Check if client is eligible to be able to add a video update to activity
     */
    fun canUploadVideo(subscriptionStatus: SubscriptionStatus): VideoUploadStatus {
        // With no loaded activity this falls through to ERROR_UNKNOWN. Otherwise eligibility is
        // decided by subscriptionUtils using the current time.
        activityState.value.data?.let { activity ->
            return subscriptionUtils.canAddVideo(
                activity,
                subscriptionStatus,
                Timestamp.now()
            )
        } ?: return VideoUploadStatus.ERROR_UNKNOWN
    }
}
