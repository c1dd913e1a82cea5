// Stand-in for Firebase Firestore (not served here): an in-memory store with the members this app calls.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.functions.Triggers
import java.util.concurrent.CopyOnWriteArrayList

/**
 * One store for the whole process: every getInstance() sees the same documents, each kept as a map
 * under its full path ("companies/abc/dogs/xyz").
 */
class FirebaseFirestore private constructor() {

    private val documents = HashMap<String, Data>()
    private val listeners = CopyOnWriteArrayList<Listener>()

    private class Listener(val affects: (String) -> Boolean, val onChange: () -> Unit)

    fun collection(collectionPath: String): CollectionReference =
        CollectionReference(this, checkPath(collectionPath, collection = true))

    fun document(documentPath: String): DocumentReference =
        DocumentReference(this, checkPath(documentPath, collection = false))

    fun batch(): WriteBatch = WriteBatch(this)

    /** Drops every document, so tests can start from an empty store. */
    fun clearPersistence(): Task<Void> {
        // The library's clearPersistence only empties the on-device cache and never touches server
        // documents, and it fails unless called before first use or after terminate(); this one
        // empties the store itself.
        synchronized(this) { documents.clear() }
        listeners.forEach { it.onChange() }
        return Tasks.forResult(null)
    }

    internal fun read(path: String): Data? = synchronized(this) { documents[path] }

    internal fun readCollection(collectionPath: String): List<Pair<String, Data>> = synchronized(this) {
        documents.filterKeys { it.substringBeforeLast('/') == collectionPath }.toList()
    }

    /** Applies every write or, when one fails (an update of a missing document), none of them. */
    internal fun commit(writes: List<Write>): Task<Void> {
        val staged = LinkedHashMap<String, Data?>()
        try {
            synchronized(this) {
                for ((path, write) in writes) {
                    staged[path] = write(if (path in staged) staged[path] else documents[path])
                }
                for ((path, data) in staged) {
                    if (data == null) documents.remove(path) else documents[path] = data
                }
            }
        } catch (e: Exception) {
            return Tasks.forException(e)
        }
        // Listeners and Triggers run on the committing thread before this task is returned,
        // whereas the library reports writes to listeners asynchronously and triggered functions
        // run later on the server.
        listeners.filter { listener -> staged.keys.any(listener.affects) }.forEach { it.onChange() }
        Triggers.afterCommit(this, staged)
        return Tasks.forResult(null)
    }

    /** Calls onChange after each write to a path that affects() accepts; the result unregisters. */
    internal fun listen(affects: (String) -> Boolean, onChange: () -> Unit): () -> Unit {
        val listener = Listener(affects, onChange)
        listeners.add(listener)
        return { listeners.remove(listener) }
    }

    companion object {
        private val instance = FirebaseFirestore()

        @JvmStatic
        fun getInstance(): FirebaseFirestore = instance

        /** Collection paths have an odd number of segments, document paths an even one; none empty. */
        internal fun checkPath(path: String, collection: Boolean): String {
            val segments = path.split('/')
            require(segments.none { it.isEmpty() } && segments.size % 2 == if (collection) 1 else 0) {
                "Invalid ${if (collection) "collection" else "document"} path: $path"
            }
            return path
        }
    }
}
