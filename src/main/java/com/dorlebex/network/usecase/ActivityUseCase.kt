/*
 * Creates and saves walk or taxi activities and keeps one ActivityTracker per activity id in an
 * in-memory map, starting and stopping the location service around tracking. startTrackingWalk
 * must run for an id before getTrackerForId is called with it, or the lookup throws. Every tracker
 * shares this use case's location repo, Firestore repo and coroutine scope.
 */
package com.dorlebex.network.usecase

import android.content.Context

import com.dorlebex.location.repo.LocationRepo
import com.dorlebex.location.service.startLocationService
import com.dorlebex.location.service.stopLocationService
import com.dorlebex.model.ActivityType
import com.dorlebex.model.activity.WalkiesActivity
import com.dorlebex.model.firestore.Pet
import com.dorlebex.model.firestore.TeamMember
import com.dorlebex.network.repo.FirestoreRepo
import com.dorlebex.network.tracker.ActivityTracker

import kotlinx.coroutines.CoroutineScope

class ActivityUseCase(
    private val firestoreRepo: FirestoreRepo,
    private val locationRepo: LocationRepo,
    private val coroutineScope: CoroutineScope,
) {

    /**
     * Keyed by activity id. Entries are never removed here, so a stopped tracker can still be
     * looked up.
     */
    private val trackers = mutableMapOf<String, ActivityTracker>()

    suspend fun createInitialWalkiesActivity(
        type: ActivityType,
        pets: List<Pet>,
        teamMembers: List<TeamMember>,
    ): WalkiesActivity {
        val walkiesActivity = firestoreRepo.createWalkiesActivity(type, pets, teamMembers)
        // The activity the repo built is saved before it is returned, so callers get the same
        // object that was written.
        firestoreRepo.saveActivity(walkiesActivity)
        return walkiesActivity
    }

    fun getTrackerForId(walkId: String): ActivityTracker {
        // Throws when startTrackingWalk has not registered a tracker for this id.
        return trackers[walkId] ?: throw RuntimeException("Tracker is null")
    }

    /**
     * Starts the location service and registers an [ActivityTracker] for the walk
     * if none exists for its id yet.
     */
    fun startTrackingWalk(context: Context, walkiesActivity: WalkiesActivity) {
        context.startLocationService()

        // The id check stops a second start call from replacing an existing tracker, although the
        // location service is still started on every call.
        if (trackers[walkiesActivity.id] == null) {
            this.trackers[walkiesActivity.id] = ActivityTracker(
                initialActivity = walkiesActivity,
                locationRepo = locationRepo,
                coroutineScope = coroutineScope,
                activityId = walkiesActivity.id,
                firestoreRepo = firestoreRepo,
            )
        }
    }

    fun stopTrackingWalk(context: Context, walkId: String) {
        // With an unknown id no tracker is stopped, but the location service is still stopped.
        trackers[walkId]?.stopTracking()

        context.stopLocationService()
    }

    suspend fun getActivity(
        activityId: String,
        activityType: ActivityType,
    ): WalkiesActivity? {
        // Only ActivityType.walk reads a walk; every other type is looked up as a taxi.
        return if (activityType == ActivityType.walk) {
            firestoreRepo.getWalk(activityId)
        } else {
            firestoreRepo.getTaxi(activityId)
        }
    }

    companion object {
        const val TEN_SECONDS = 10
        const val TIMER_INTERVAL = 1000L
    }

}
