/*
 * Streams high-accuracy device locations as a cold Flow. Each collector registers its own
 * fused-location callback, readings must pass a 35 m accuracy filter before they are sent, and
 * cancelling the collector unregisters the callback.
 */
package com.dorlebex.location.client

import android.content.Context
import android.location.Location
import android.os.Looper
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.Granularity
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flowOn

class LocationClient(
    context: Context,
) {

    private val fusedLocationClient: FusedLocationProviderClient =
        LocationServices.getFusedLocationProviderClient(context)

    fun getLocationUpdates(): Flow<Location> = callbackFlow {
        // Requests fixes about every 2 s after at least 5 m of movement, and the max age of 0
        // keeps cached locations out.
        val request = LocationRequest.Builder(2000L)
            .setPriority(Priority.PRIORITY_HIGH_ACCURACY)
            .setWaitForAccurateLocation(true)
            .setGranularity(Granularity.GRANULARITY_FINE)
            .setMinUpdateIntervalMillis(2000L)
            .setMinUpdateDistanceMeters(5f)
            .setMaxUpdateAgeMillis(0)
            .build()

        val locationCallback = object : LocationCallback() {
            override fun onLocationResult(result: LocationResult) {
                super.onLocationResult(result)
                // Only the newest location in each batch is checked, and fixes with an accuracy
                // radius of 35 m or more are dropped.
                result.locations.lastOrNull()?.let { location ->
                    if (location.accuracy < 35f) {
                        trySend(location)
                    }
                }
            }
        }

        fusedLocationClient.requestLocationUpdates(
            request,
            locationCallback,
            Looper.getMainLooper(),
        )

        // callbackFlow needs awaitClose to keep the channel open, and its block removes the
        // callback so updates stop once collection ends.
        awaitClose {
            channel.close()
            fusedLocationClient.removeLocationUpdates(locationCallback)
        }
    }.flowOn(Dispatchers.IO)
}
