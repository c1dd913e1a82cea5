// Stand-in for Firebase Firestore (not served here): writes applied to the in-memory store all at once.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task

class WriteBatch internal constructor(private val firestore: FirebaseFirestore) {

    private val writes = mutableListOf<Write>()

    fun set(documentRef: DocumentReference, data: Any): WriteBatch =
        add(Mapping.setWrite(documentRef.path, data, merge = false))

    fun update(documentRef: DocumentReference, field: String, value: Any?, vararg moreFieldsAndValues: Any?): WriteBatch =
        add(Mapping.updateWrite(documentRef.path, Mapping.fieldPairs(field, value, moreFieldsAndValues)))

    fun delete(documentRef: DocumentReference): WriteBatch = add(Mapping.deleteWrite(documentRef.path))

    /**
     * Stays usable after commit here; the library throws on any later use of the batch.
     */
    fun commit(): Task<Void> = firestore.commit(synchronized(writes) { writes.toList() })

    private fun add(write: Write): WriteBatch = apply { synchronized(writes) { writes.add(write) } }
}
