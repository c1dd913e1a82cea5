/*
 * Backs a drop-in sitting screen. It reads the current activity from the sitting use case's shared
 * state flow, and each edit copies that activity with a changed updates list or time and writes
 * the copy back through updatePetsActivity. A Timer ticks once a second, turning the time since
 * the activity started into timeState, so each startTimer call needs a matching stopTimer. Note
 * text is held in noteState until addNoteUpdate posts it. Starting a walk or taxi asks for
 * location permission before tracking begins.
 */
package com.dorlebex.walkies.features.activities.dropin.vm

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.Timestamp
import com.dorlebex.core.number.convertSecondsToHMS
import com.dorlebex.core.number.convertSecondsToMS
import com.dorlebex.model.ActivityType
import com.dorlebex.model.PetSittingUpdateType
import com.dorlebex.model.activity.PetVideo
import com.dorlebex.model.activity.PetsActivity
import com.dorlebex.model.activity.Update
import com.dorlebex.model.firestore.SubscriptionStatus
import com.dorlebex.network.repo.MediaPickerLocation
import com.dorlebex.network.usecase.ActivityUseCase
import com.dorlebex.network.usecase.SittingUseCase
import com.dorlebex.walkies.subscription.SubscriptionUtils
import com.dorlebex.walkies.subscription.VideoUploadStatus
import com.dorlebex.walkies.utils.AppRepository
import com.dorlebex.walkies.utils.permissions.PermissionsUtils
import java.util.Date
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class DropInViewModel(
    private val sittingUseCase: SittingUseCase,
    private val activityUseCase: ActivityUseCase,
    private val subscriptionUtils: SubscriptionUtils,
    private val appRepository: AppRepository
) : ViewModel() {

    /**
     * Owned by the sitting use case and shared with it; every method here reads value.data and
     * does nothing when it is null.
     */
    val activityState = sittingUseCase.petsActivityStateFlow
    /**
     * Shows "--:--" until the first timer tick finds activity data.
     */
    private val _timeState = MutableStateFlow("--:--")
    val timeState: StateFlow<String> = _timeState
    private val _noteState = MutableStateFlow("")
    val noteState: StateFlow<String> = _noteState
    /**
     * A cancelled Timer cannot be scheduled again, so startTimer builds a new one each time.
     */
    private var timer: Timer = Timer()

    val company = appRepository.company


    /**
     * Only drop-ins get a clock. The task runs at once and then every 1000 ms on the Timer's own
     * thread, writing to the state flow from there.
     */
    fun startTimer(activityType: ActivityType) {
        if (activityType == ActivityType.dropIn) {
            timer = Timer()
            timer.scheduleAtFixedRate(object : TimerTask() {
                override fun run() {
                    activityState.value.data?.let { activity ->
                        _timeState.value = calculateTimeSince(activity)
                    }
                }
            }, 0, 1000)
        }
    }

    /**
     * Cancel stops future ticks, and purge then clears the cancelled task from the timer's queue.
     */
    fun stopTimer() {
        timer.cancel()
        timer.purge()
    }

    fun updateNote(note: String) {
        _noteState.value = note
    }

    /**
     * Only BOARDING and CHECK_IN pickers add a picture here; events from any other location are
     * ignored. Unlike notes, no time is set on this update.
     */
    fun updatePhotoUrl(event: Pair<MediaPickerLocation, String>) {
        viewModelScope.launch {
            if (event.first == MediaPickerLocation.BOARDING || event.first == MediaPickerLocation.CHECK_IN) {
                activityState.value.data?.let { activity ->
                    val updates = activity.updates.toMutableList()
                    updates.add(
                        Update(
                            type = PetSittingUpdateType.picture.stringValue,
                            picture = event.second
                        )
                    )
                    val updatedActivity = activity.copy(updates = updates)
                    sittingUseCase.updatePetsActivity(updatedActivity)
                }
            }
        }
    }

    /**
     * The thumbnail comes from the first string of the inner pair. A null video URL is stored as
     * an empty string, so the update is still added.
     */
    fun updateVideoUrls(event: Pair<MediaPickerLocation, Pair<String, String?>>) {
        viewModelScope.launch {
            activityState.value.data?.let { activity ->
                if (event.first == MediaPickerLocation.BOARDING || event.first == MediaPickerLocation.CHECK_IN) {
                    val updates = activity.updates.toMutableList()
                    updates.add(
                        Update(
                            type = PetSittingUpdateType.video.stringValue,
                            video = PetVideo(
                                thumbnail = event.second.first,
                                url = event.second.second ?: ""
                            )
                        )
                    )
                    val updatedActivity = activity.copy(updates = updates)
                    sittingUseCase.updatePetsActivity(updatedActivity)
                }
            }
        }
    }


    /**
     * Only a fully empty note is skipped; a note of spaces is still posted. noteState keeps its
     * text after posting.
     */
    fun addNoteUpdate() {
        if (_noteState.value.isEmpty()) return
        activityState.value.data?.let { activity ->
            val updates = activity.updates.toMutableList()
            updates.add(
                Update(
                    notes = _noteState.value,
                    time = Timestamp.now(),
                    type = PetSittingUpdateType.note.stringValue
                )
            )
            val updatedActivity = activity.copy(updates = updates)

            // The copy is built before the coroutine starts, so it holds the updates as they were
            // when this was called.
            viewModelScope.launch {
                sittingUseCase.updatePetsActivity(updatedActivity)
            }
        }
    }

    /**
     * Appends the given update as it is, with no type or location check.
     */
    fun addUpdate(update: Update) {
        activityState.value.data?.let { activity ->
            val updates = activity.updates.toMutableList()
            updates.add(update)
            val updatedActivity = activity.copy(updates = updates)

            viewModelScope.launch {
                sittingUseCase.updatePetsActivity(updatedActivity)
            }
        }
    }

    // index counts from the newest update, in the time order the updates list shows
    fun deleteUpdate(index: Int) {
        activityState.value.data?.let { activity ->
            val updates = activity.updates.toMutableList()
            // Updates are sorted newest first and the one at index is removed. For example, times
            // 10, 30 and 20 sort to 30, 20, 10, so index 1 removes the update at 20. remove drops
            // the first element equal to that one. An index past the end throws.
            updates.remove(activity.updates.sortedBy { it.time }.reversed()[index])
            val updatedActivity = activity.copy(updates = updates)

            viewModelScope.launch {
                sittingUseCase.updatePetsActivity(updatedActivity)
            }
        }
    }

    /**
     * The new activity takes its pets and team members from the current drop-in.
     */
    fun createWalkOrTaxi(context: Context, newActivityType: ActivityType, onSuccess: (activityId: String) -> Unit) {
        viewModelScope.launch {
            activityState.value.data?.let { activity ->
                val initialWalkiesActivity = activityUseCase.createInitialWalkiesActivity(
                    type = newActivityType,
                    pets = activity.pets,
                    teamMembers = activity.teamMembers
                )

                // Runs only once permission is granted: tracking starts, and then the caller
                // receives the new activity's id.
                val onPermissionsGranted = {
                    activityUseCase.startTrackingWalk(context, initialWalkiesActivity)
                    onSuccess.invoke(initialWalkiesActivity.id)
                }

                PermissionsUtils.requestLocationPermissions(
                    context = context,
                    onPermissionDenied = {
                        AlertDialog.Builder(context).setTitle("Location Permission")
                            .setMessage("To access this feature we need access to you device location").setPositiveButton(
                                "Go to settings"
                            ) { dialogInterface, _ ->
                                dialogInterface.dismiss()
                                // With a "package:" URI, this opens the settings page for this
                                // app, where location access can be turned on.
                                val intent =
                                    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                val uri =
                                    Uri.parse("package:" + context.packageName)
                                intent.setData(uri)
                                context.startActivity(intent)
                            }
                            .show()
                    },
                    onPermissionGranted = onPermissionsGranted
                )
            }
        }
    }

    /**
     * Milliseconds are divided down to whole seconds, which truncates. At 3600 seconds or more the
     * hours form is used: 3725 s goes to convertSecondsToHMS, while 125 s goes to
     * convertSecondsToMS. A start time in the future gives a negative value, which takes the
     * minutes branch.
     */
    private fun calculateTimeSince(petsActivity: PetsActivity): String {
        val currentTime = Date()
        val startTime = petsActivity.startTime.toDate()
        val timeDifferenceInSeconds = (currentTime.time - startTime.time) / 1000
        return when (timeDifferenceInSeconds >= 3600) {
            true -> {
                timeDifferenceInSeconds.toInt().convertSecondsToHMS()
            }

            false -> {
                timeDifferenceInSeconds.toInt().convertSecondsToMS()
            }
        }

    }

    /**
     * The check is made against the current time. When no activity is loaded, ERROR_UNKNOWN is
     * returned without asking subscriptionUtils.
     */
    fun canUploadVideo(subscriptionStatus: SubscriptionStatus): VideoUploadStatus {
        return activityState.value.data?.let { activity ->
            val currentTimestamp = Timestamp.now()
            subscriptionUtils.canAddVideo(
                activity = activity,
                subscriptionStatus = subscriptionStatus,
                now = currentTimestamp
            )
        }
            ?: VideoUploadStatus.ERROR_UNKNOWN // Return an error if activityState has no data
    }

    /**
     * Replaces only startTime. The running timer picks up the new start on its next tick.
     */
    fun updateStartDate(newDate: Timestamp) {
        viewModelScope.launch {
            activityState.value.data?.let { activity ->
                val updatedActivity = activity.copy(startTime = newDate)
                sittingUseCase.updatePetsActivity(updatedActivity)
            }
        }
    }

    /**
     * Replaces only endTime; the updates and startTime are copied unchanged.
     */
    fun updateEndDate(newDate: Timestamp) {
        viewModelScope.launch {
            activityState.value.data?.let { activity ->
                val updatedActivity = activity.copy(endTime = newDate)
                sittingUseCase.updatePetsActivity(updatedActivity)
            }
        }
    }
}
