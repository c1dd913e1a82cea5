/*
 * Holds a drop-in note's text and picked image as state flows and writes them into the current
 * pets activity from the sitting use case. Call updateNote and updateImageUrl first, because
 * update and updateAndClose read both flows only when they run. Without an image, the note is
 * appended to the activity's updates and saved directly. With an image, the note and picture are
 * recorded in appRepository.mediaPickerLocation and the picture goes to mediaHandler.uploadMedia.
 * updateAndClose also marks the activity inactive, sets its end time and appends an end entry.
 */
package com.dorlebex.walkies.features.activities.dropin.vm

import android.content.Context
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.Timestamp
import com.dorlebex.model.PetSittingUpdateType
import com.dorlebex.model.activity.PetsActivity
import com.dorlebex.model.activity.Update
import com.dorlebex.network.NetworkResponse
import com.dorlebex.network.repo.MediaPickerLocation
import com.dorlebex.network.repo.addOneMinute
import com.dorlebex.network.usecase.SittingUseCase
import com.dorlebex.ui.extensions.endText
import com.dorlebex.walkies.MediaLocationInfo
import com.dorlebex.walkies.features.activities.dropin.model.MediaType
import com.dorlebex.walkies.media.MediaHandler
import com.dorlebex.walkies.utils.AppRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class DropInNoteScreenViewModel(
    private val sittingUseCase: SittingUseCase,
    private val mediaHandler: MediaHandler,
    private val appRepository: AppRepository
): ViewModel() {
    /**
     * Exposes the use case's flow itself, so the value reads below see whichever activity it last
     * emitted.
     */
    val activityState: StateFlow<NetworkResponse<PetsActivity>> = sittingUseCase.petsActivityStateFlow
    /**
     * Starts empty, so saving without calling updateNote adds a note update with empty text.
     */
    private val _note = MutableStateFlow("")
    val note: StateFlow<String> get() = _note
    /**
     * Null means no image was picked, and that selects the plain-save branch in both update
     * methods.
     */
    private val _imageUrl = MutableStateFlow<String?>(null)
    val imageUrl: StateFlow<String?> get() = _imageUrl

    /**
     * Appends the note and an end entry, then saves with active false. Does nothing while the
     * activity state holds no data.
     */
    fun updateAndClose(context: Context, scope: CoroutineScope) {
        // The activity is read once before launching, so the coroutine copies this snapshot even
        // if the flow emits again meanwhile.
        val activity = activityState.value.data
        activity?.let {
            viewModelScope.launch {
                if (imageUrl.value != null) {
                    // Records the note, its picture and the activity id under DROP_IN_NOTE before
                    // the upload starts. In this branch the note is not appended to updates here.
                    appRepository.mediaPickerLocation = (
                        MediaLocationInfo(
                            location = MediaPickerLocation.DROP_IN_NOTE,
                            identifier = activityState.value.data?.id,
                            update = Update(
                                notes = note.value,
                                type = PetSittingUpdateType.note.stringValue,
                                picture = imageUrl.value
                            )
                        )
                    )
                    // The string is parsed back into a Uri, and the assertion relies on the null
                    // check above. The caller's scope, not viewModelScope, is passed to the
                    // upload.
                    mediaHandler.uploadMedia(Uri.parse(imageUrl.value!!), MediaType.PHOTO, context, scope)
                    // Closes the activity by setting active to false and endTime to now, and
                    // adding an end entry. The entry's text is the type's end string, or null when
                    // the activity has no type.
                    sittingUseCase.updatePetsActivity(
                        petsActivity = activity.copy(
                            active = false,
                            endTime = Timestamp.now(),
                            updates = activity.updates.toMutableList().also { updates ->
                                // The end entry is stamped a minute ahead so it follows the uploaded note
                                updates.add(
                                    Update(
                                        notes = activity.type?.let { type -> context.getString(type.endText()) },
                                        time = Timestamp.now().addOneMinute(),
                                        type = PetSittingUpdateType.end.stringValue
                                    )
                                )
                            }
                        )
                    )
                } else {
                    // With no image, the note and the end entry are appended in a single save,
                    // note first, so list order alone puts the end after the note. Neither entry
                    // sets a time here.
                    sittingUseCase.updatePetsActivity(
                        petsActivity = activity.copy(
                            active = false,
                            endTime = Timestamp.now(),
                            updates = activity.updates.toMutableList().also { updates ->
                                updates.add(
                                    Update(
                                        notes = note.value,
                                        type = PetSittingUpdateType.note.stringValue
                                    )
                                )
                                updates.add(
                                    Update(
                                        notes = activity.type?.let { type -> context.getString(type.endText()) },
                                        type = PetSittingUpdateType.end.stringValue
                                    )
                                )
                            }
                        )
                    )
                }
            }
        }
    }

    /**
     * Saves a note without closing the activity. With an image, only the upload path runs and no
     * save happens here.
     */
    fun update(context: Context, scope: CoroutineScope) {
        val activity = activityState.value.data
        activity?.let {
            viewModelScope.launch {
                if (imageUrl.value == null) {
                    // picture is always null here, because this branch requires imageUrl to be
                    // null.
                    sittingUseCase.updatePetsActivity(
                        activity.copy(
                            updates = it.updates.toMutableList().also { updates ->
                                updates.add(
                                    Update(
                                        notes = note.value,
                                        type = PetSittingUpdateType.note.stringValue,
                                        picture = imageUrl.value
                                    )
                                )
                            }
                        )
                    )
                } else {
                    // Same hand-off as in updateAndClose: the pending note is recorded for the
                    // DROP_IN_NOTE location before uploadMedia is called.
                    appRepository.mediaPickerLocation = (
                        MediaLocationInfo(
                            location = MediaPickerLocation.DROP_IN_NOTE,
                            identifier = activityState.value.data?.id,
                            update = Update(
                                notes = note.value,
                                type = PetSittingUpdateType.note.stringValue,
                                picture = imageUrl.value
                            )
                        )
                    )
                    mediaHandler.uploadMedia(Uri.parse(imageUrl.value!!), MediaType.PHOTO, context, scope)
                }
            }
        }
    }

    /**
     * Replaces the whole note, and the methods above read it only when they run.
     */
    fun updateNote(note: String) {
        _note.value = note
    }

    /**
     * No validation happens here. Even an empty url counts as an image, because only null selects
     * the no-image branch.
     */
    fun updateImageUrl(url: String) {
        _imageUrl.value = url
    }
}
