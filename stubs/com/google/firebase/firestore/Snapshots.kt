// Stand-in for Firebase Firestore (not served here): read results of the in-memory store.
package com.google.firebase.firestore

/**
 * Has no metadata, unlike the library's snapshot, which reports cache and pending-write state.
 */
class DocumentSnapshot internal constructor(val reference: DocumentReference, val data: Map<String, Any?>?) {

    val id: String
        get() = reference.id

    fun exists(): Boolean = data != null

    fun get(field: String): Any? = data?.let { Mapping.lookup(it, field) }?.takeIf { it !== Mapping.absent }

    /** Null when the document does not exist. */
    fun <T> toObject(valueType: Class<T>): T? = data?.let { Mapping.toObject(it, valueType) }
}

class QuerySnapshot internal constructor(val documents: List<DocumentSnapshot>) {

    fun isEmpty(): Boolean = documents.isEmpty()

    fun <T> toObjects(clazz: Class<T>): List<T> = documents.map { it.toObject(clazz)!! }
}
