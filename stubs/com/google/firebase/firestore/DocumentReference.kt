// Stand-in for Firebase Firestore (not served here): a reference to one document of the in-memory store.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class DocumentReference internal constructor(internal val firestore: FirebaseFirestore, val path: String) {

    val id: String
        get() = path.substringAfterLast('/')

    fun collection(collectionPath: String): CollectionReference =
        CollectionReference(firestore, FirebaseFirestore.checkPath("$path/$collectionPath", collection = true))

    /**
     * Already complete when returned, read from memory; the library's task completes later, from
     * the server or the local cache.
     */
    fun get(): Task<DocumentSnapshot> = Tasks.forResult(snapshot())

    fun set(data: Any): Task<Void> = firestore.commit(listOf(Mapping.setWrite(path, data, merge = false)))

    fun set(data: Any, options: SetOptions): Task<Void> =
        firestore.commit(listOf(Mapping.setWrite(path, data, options.isMerge)))

    /** Fails (on the task) when the document does not exist. Keys may be dotted paths into maps. */
    fun update(data: Map<String, Any?>): Task<Void> = firestore.commit(listOf(Mapping.updateWrite(path, data)))

    fun update(field: String, value: Any?, vararg moreFieldsAndValues: Any?): Task<Void> =
        update(Mapping.fieldPairs(field, value, moreFieldsAndValues))

    fun delete(): Task<Void> = firestore.commit(listOf(Mapping.deleteWrite(path)))

    internal fun snapshot(): DocumentSnapshot = DocumentSnapshot(this, firestore.read(path))
}
