/*
 * Runs a foreground service that collects location fixes from the injected LocationClient on an IO
 * coroutine and hands each one to the shared LocationRepo. ACTION_START intents count a listener,
 * make sure one collector is running and promote the service to the foreground with a location
 * notification. ACTION_STOP intents lower the count and shut the service down once it reaches
 * zero. Destroying the service cancels its scope, which ends the collector.
 */
package com.dorlebex.location.service

import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import android.util.Log
import androidx.core.app.NotificationCompat
import com.dorlebex.location.client.LocationClient
import com.dorlebex.location.repo.LocationRepo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject

class LocationService : Service() {

    private val locationClient by inject<LocationClient>()
    internal val locationRepo by inject<LocationRepo>()

    /**
     * SupervisorJob keeps one failed child from cancelling the whole scope, which stays alive
     * until onDestroy cancels it.
     */
    private val serviceScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Counts starts against stops; for example, two starts and then one stop leave 1, and the
     * service keeps running.
     */
    private var listeners = 0

    private var updatesJob: Job? = null

    /**
     * Returning null means the service cannot be bound and is driven only through startService
     * intents.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            ACTION_START -> start()
            ACTION_STOP -> stop()
        }
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onDestroy() {
        super.onDestroy()
        serviceScope.cancel()
    }

    private fun start() {
        // Each ACTION_START adds one listener; a collector is launched only when none is running,
        // so each fix is appended once.
        listeners += 1

        val NOTIFICATION_TITLE = "Walkies"
        val NOTIFICATION_DESCRIPTION = "Tracking your route"

        val notification = NotificationCompat.Builder(
            this,
            "location"
        )
            .setContentTitle(NOTIFICATION_TITLE)
            .setContentText(NOTIFICATION_DESCRIPTION)
            .setSmallIcon(android.R.drawable.ic_menu_mylocation)
            .setOngoing(true)

        Log.d("SERVICE_", locationClient.toString())
        // If the upstream throws, catch logs the message and the flow completes, so the job ends
        // and the next ACTION_START launches a new collector.
        if (updatesJob?.isActive != true) updatesJob = serviceScope.launch {
            locationClient.getLocationUpdates()
                .catch { e -> Log.d("SERVICE_", e.message.toString()) }
                .collect { location ->
                    Log.d("SERVICE_",
                        "Location " + location.latitude.toString() + " :: " + location.longitude.toString()
                    )
                    locationRepo.updateLocation(location)
                }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(
                1,
                notification.build(),
                ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION
            )
        } else {
            startForeground(1, notification.build())
        }
    }

    private fun stop() {
        listeners--
        if (listeners <= 0) {
            stopForeground(1)
            stopSelf()
        }
    }

    companion object {
        const val ACTION_START = "ACTION_START"
        const val ACTION_STOP = "ACTION_STOP"
    }
}
