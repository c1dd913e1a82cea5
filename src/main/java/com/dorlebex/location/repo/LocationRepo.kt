package com.dorlebex.location.repo

import android.location.Location
import java.util.Date
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class LocationRepo {

    private val _locationStateFlow: MutableStateFlow<Location?> = MutableStateFlow(null)
    val locationStateFlow: StateFlow<Location?> = _locationStateFlow

    private val _walkLocationsFlow: MutableStateFlow<List<Location>> = MutableStateFlow(listOf())
    val walkLocationsFlow: StateFlow<List<Location>> = _walkLocationsFlow

    /**
     * Replaces any existing walk wholesale; the list is not copied.
     */
    fun setInitialRoute(walkCoordinates: List<Location>) {
        _walkLocationsFlow.value = walkCoordinates
    }

    /**
     * The current position is always published, even when the fix is too old to join the walk.
     */
    suspend fun updateLocation(location: Location) {
        _locationStateFlow.emit(location)
        // Only fixes from the last 10 seconds are added to the walk
        if (location.time > (Date().time - 10000)) {
            // A new list is built instead of mutating the current one, so StateFlow sees a
            // different value and emits it; an in-place add would compare equal and be skipped.
            val list = ArrayList<Location>()
            list.addAll(_walkLocationsFlow.value)
            list.add(location)
            _walkLocationsFlow.value = list
        }
    }

    /**
     * A new activity starts with no route and no position, so its tracker starts from its own fixes.
     */
    fun clearWalk() {
        _locationStateFlow.value = null
        _walkLocationsFlow.value = listOf()
    }
}
