// Stand-in for the client of Cloud Functions for Firebase (com.google.firebase:firebase-functions),
// which is not served here. A call runs the callable of that name from Callables.kt in this process.
package com.google.firebase.functions

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FirebaseFunctions private constructor() {

    fun getHttpsCallable(name: String): HttpsCallableReference = HttpsCallableReference(name)

    companion object {
        private val shared = FirebaseFunctions()

        @JvmStatic
        fun getInstance(): FirebaseFunctions = shared
    }
}

class HttpsCallableReference internal constructor(private val name: String) {

    /**
     * Runs the callable with [data] (a map of arguments). The Task fails with the callable's
     * exception, as a failed call does.
     */
    fun call(data: Any?): Task<HttpsCallableResult> {
        val source = TaskCompletionSource<HttpsCallableResult>()
        // Unconfined: the work runs on the calling thread until it waits on a Firestore Task, and
        // goes on wherever that Task finishes.
        CoroutineScope(Dispatchers.Unconfined).launch {
            try {
                // Only a map is accepted here; the real client sends any JSON-encodable value,
                // such as a list, string or number, and reports failures as
                // FirebaseFunctionsException.
                val args = data as? Map<*, *>
                    ?: throw IllegalArgumentException("INVALID_ARGUMENT: $name takes a map of arguments")
                source.setResult(HttpsCallableResult(Callables.call(name, args)))
            } catch (e: Exception) {
                source.setException(e)
            }
        }
        return source.task
    }
}

class HttpsCallableResult internal constructor(val data: Any?)
