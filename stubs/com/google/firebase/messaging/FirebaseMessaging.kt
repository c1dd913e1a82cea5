// Stand-in for the client of Firebase Cloud Messaging (com.google.firebase:firebase-messaging), a
// device push service. The library itself resolves, but it starts only inside a Firebase project set
// up with google-services and fetches its token through Google Play services and Google's servers,
// none of which are here. This one hands out a token made when the app starts; no push ever arrives.
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class FirebaseMessaging private constructor() {

    /**
     * A new token is made on each launch; the real token survives restarts until it is deleted or
     * refreshed.
     */
    private val installToken = UUID.randomUUID().toString()

    /** The same token for every call while the app runs. */
    val token: Task<String>
        get() = Tasks.forResult(installToken)

    companion object {
        private val shared = FirebaseMessaging()

        @JvmStatic
        fun getInstance(): FirebaseMessaging = shared
    }
}
