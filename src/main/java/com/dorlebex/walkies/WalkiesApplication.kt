package com.dorlebex.walkies

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import androidx.work.Configuration
import com.bugsnag.android.Bugsnag
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import com.mapbox.common.MapboxOptions
import com.dorlebex.maps.R
import com.dorlebex.walkies.di.appModule
import io.branch.linkserver.BranchLinkServer
import io.branch.referral.Branch
import io.intercom.android.sdk.Intercom
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin

class WalkiesApplication : Application(), Configuration.Provider {
    // WorkManager starts on first use with this configuration (no start-up provider is needed).
    override val workManagerConfiguration get() = Configuration.Builder().build()

    override fun onCreate() {
        super.onCreate()

        Branch.enableLogging()
        // The SDK's server, as the link client's (di/KoinModules.kt).
        Branch.setAPIUrl(BranchLinkServer.sdkUrl)
        Branch.setCDNBaseUrl(BranchLinkServer.sdkUrl)
        Branch.getAutoInstance(this)

        // Each session is tagged with the Firebase uid read when the session starts, or "Not
        // logged in" when no user is signed in; returning true keeps the session.
        Bugsnag.start(this).addOnSession {
            it.setUser(
                FirebaseAuth.getInstance().currentUser?.uid ?: "Not logged in", null, null
            )
            return@addOnSession true
        }

        Firebase.crashlytics.setCrashlyticsCollectionEnabled(true)

        // Low importance shows the notification without sound, and no badge is shown for it.
        val importance = NotificationManager.IMPORTANCE_LOW
        val channel = NotificationChannel("location", "Location", importance).apply {
            setShowBadge(false)
        }

        // Register the channel with the system.
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Creating a channel that already exists is a no-op, so calling this on every launch is
        // fine.
        notificationManager.createNotificationChannel(channel)

        //Set Koin dependency injections
        startKoin {
            androidLogger()
            androidContext(this@WalkiesApplication)
            modules(appModule)
        }

        //Intercom
        // Placeholders in the form the SDK accepts (an "android_sdk-" key of 52 characters); it refuses others.
        Intercom.initialize(this, "android_sdk-0000000000000000000000000000000000000000", "walkies0")
        Intercom.client().loginUnidentifiedUser()
        // Bottom padding of 100 moves the Intercom launcher up, clear of the bottom of the screen.
        Intercom.client().setBottomPadding(100)

        MapboxOptions.accessToken = getString(R.string.mapbox_access_token)
    }
}
