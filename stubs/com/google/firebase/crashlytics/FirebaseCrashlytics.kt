// Stand-in for Firebase Crashlytics (not served here): recorded exceptions go to the Android log.
package com.google.firebase.crashlytics

import android.util.Log

class FirebaseCrashlytics private constructor() {

    fun recordException(throwable: Throwable) {
        Log.e(TAG, "Recorded exception", throwable)
    }

    /**
     * Only logs; Crashlytics persists the setting and stops reporting while off.
     */
    fun setCrashlyticsCollectionEnabled(enabled: Boolean) {
        Log.d(TAG, "Collection enabled: $enabled")
    }

    companion object {
        private const val TAG = "Crashlytics"
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance(): FirebaseCrashlytics = instance
    }
}
