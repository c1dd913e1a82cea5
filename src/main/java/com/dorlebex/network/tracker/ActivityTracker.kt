/*
 * Tracks one activity while it runs. A one-second timer raises the duration and, on every tenth
 * second, launches updateActivity, which snapshots the gathered points, sums their distance, saves
 * the result to Firestore and publishes it on activityStateFlow. A coroutine first seeds any saved
 * route, then appends points from locationRepo. Photo and video additions go to Firestore first
 * and are then appended to the published state. stopTracking ends the timer and stops new points
 * being kept, though the location collection keeps running in its scope.
 */
package com.dorlebex.network.tracker

import android.location.Location
import android.util.Log
import com.dorlebex.location.repo.LocationRepo
import com.dorlebex.model.ActivityType
import com.dorlebex.model.activity.Coordinate
import com.dorlebex.model.activity.WalkiesActivity
import com.dorlebex.model.firestore.Pet
import com.dorlebex.model.firestore.Video
import com.dorlebex.network.repo.FirestoreRepo
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * ActivityTracker manages the lifecycle of activity tracking operations
 */
class ActivityTracker(
    private val initialActivity: WalkiesActivity,
    private val locationRepo: LocationRepo,
    private val activityId: String,
    coroutineScope: CoroutineScope,
    private val firestoreRepo: FirestoreRepo
) {
    /**
     * Ticks run on the Timer's own thread, and once cancelled this Timer cannot be scheduled
     * again.
     */
    private val timer = Timer()

    /**
     * Counts seconds from the saved duration, so a resumed activity keeps its earlier time.
     */
    var duration: MutableStateFlow<Int> = MutableStateFlow<Int>(initialActivity.duration)

    /**
     * Holds raw points in arrival order: the seeded route first, then each non-null point gathered
     * while tracking.
     */
    private val coordinates = mutableListOf<Location>()
    /**
     * Only gates whether incoming points are kept, and stopTracking clears it.
     */
    private var isTracking = true

    private val _activityStateFlow = MutableStateFlow<WalkiesActivity>(initialActivity)
    val activityStateFlow: StateFlow<WalkiesActivity> = _activityStateFlow

    /**
     * Returns the backing list itself, so callers see later additions.
     */
    val currentCoordinates: List<Location>
        get() = coordinates
    private val lock = Any()

    init {
        // The delay is 0, so the first tick adds a second at once, then one is added every 1000
        // ms.
        timer.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                duration.value = duration.value + 1
                // Persist the activity every 10 seconds
                if (duration.value % 10 == 0) {
                    coroutineScope.launch {
                        // Passes the current state, whose route, distance and duration
                        // updateActivity replaces with the tracker's own values.
                        updateActivity(activityStateFlow.value)
                    }
                }
            }
        }, 0, 1000)

        coroutineScope.launch {
            // Hands any route already saved to the location repo and to the tracked points before
            // collecting, so a resumed walk continues from its earlier points.
            if (initialActivity.walkCoordinates.isNotEmpty()) {
                locationRepo.setInitialRoute(
                    _activityStateFlow.value.walkCoordinates.map {
                        // Rebuilds each saved Coordinate as a Location, and the same list goes to
                        // the repo and into coordinates.
                        Location("walkies").apply {
                            this.latitude = it.lat
                            this.longitude = it.lng
                        }
                    }.also { coordinates.addAll(it) }
                )
            }

            listenToLocations()
        }
    }

    suspend fun updateActivity(walkiesActivity: WalkiesActivity): WalkiesActivity {
        // Works on a copy, so the route and distance below come from the same fixed set of points.
        val snapshotCoordinates = synchronized(coordinates) { coordinates.toList() }
        val totalDuration: Int = duration.value

        val coordinates = snapshotCoordinates.map {
            val newCoordinate = Coordinate(lat = it.latitude, lng = it.longitude)
            newCoordinate
        }

        val totalDistance = calculateTotalDistance(snapshotCoordinates)

        val dogs: List<Pet> = walkiesActivity.dogs

        val activity = walkiesActivity.copy(
            walkCoordinates = coordinates,
            dogs = dogs,
            distance = totalDistance,
            duration = totalDuration
        )

        // Saves before publishing, so if saveActivity throws, the state flow keeps its old value.
        firestoreRepo.saveActivity(activity)
        _activityStateFlow.value = activity

        // Returns the argument rather than the saved copy, so the new values are only readable
        // from activityStateFlow.
        return walkiesActivity
    }

    suspend fun addPhoto(url: String) {
        // Falls back to walk when the activity has no type.
        val type = initialActivity.type ?: ActivityType.walk
        firestoreRepo.addPhotoToActivity(activityId, type, url)
        val activity = _activityStateFlow.value
        val walkImages = _activityStateFlow.value.walkImages.toMutableList()
        walkImages.add(url)
        _activityStateFlow.value = activity.copy(walkImages = walkImages)
    }

    /**
     * The first URL is an optional thumbnail and the second is the video itself.
     */
    suspend fun addVideo(urls: Pair<String?, String>) {
        val type = initialActivity.type ?: ActivityType.walk
        firestoreRepo.addVideoToActivity(activityId, type, urls.first, urls.second)
        val activity = _activityStateFlow.value
        val walkVideos = _activityStateFlow.value.walkVideos.toMutableList()
        walkVideos.add(
            Video(
                thumbnail = urls.first,
                url = urls.second
            )
        )
        _activityStateFlow.value = activity.copy(walkVideos = walkVideos)
    }

    private suspend fun listenToLocations() {
        // The collect call suspends for as long as the scope lives, and it skips null emissions.
        locationRepo.locationStateFlow.collect { coord ->
            if (isTracking) {
                if (coord != null) {
                    coordinates.add(coord)
                }
            }
        }
    }

    fun stopTracking() {
        Log.d("LOC_STATE", "$activityId --- Stopping Tracking")
        // purge drops the cancelled task from the timer's queue.
        timer.cancel()
        timer.purge()
        isTracking = false
    }

    /**
     * Adds the distances between each pair of neighbouring points, so three points give two
     * segments, and zero or one point gives 0.0. The sum is kept as a Float and widened at the
     * end.
     */
    private fun calculateTotalDistance(points: List<Location>): Double {
        var totalDistanceMeters = 0.0f
        synchronized(lock) {
            for (i in points.indices) {
                if (i == 0) continue
                // Get start and end points of the current segment
                val startPoint: Location = points[i - 1]
                val endPoint: Location = points[i]
                // Calculate and add the distance of the current segment
                val segmentDistance = distanceBetween(startPoint, endPoint)
                totalDistanceMeters += segmentDistance
            }
        }

        return totalDistanceMeters.toDouble()
    }
    private fun distanceBetween(startLocation: Location, endLocation: Location): Float {
        val results = FloatArray(1) // To store the distance in meters
        // Writes the distance in meters between the two points into results[0].
        Location.distanceBetween(
            startLocation.latitude, startLocation.longitude,
            endLocation.latitude, endLocation.longitude,
            results
        )
        return results[0]
    }
}
