/*
 * Holds a Boolean tracking flag that starts true and is exposed read-only as a StateFlow, and
 * passes center clicks on to one settable callback.
 */
package com.dorlebex.maps.composables.vm

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class TrackingMapViewModel : ViewModel() {

    private val _trackingUserState: MutableStateFlow<Boolean> = MutableStateFlow(true)
    val trackingUserState: StateFlow<Boolean> = _trackingUserState

    var centerListener: (() -> Unit)? = null

    fun updateUserTracking(track: Boolean) {
        _trackingUserState.value = track
    }

    fun centerClicked() {
        // Does nothing while no listener is set.
        centerListener?.invoke()
    }
}
