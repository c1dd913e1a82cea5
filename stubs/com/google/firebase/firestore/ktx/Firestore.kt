// Stand-in for the Firestore Kotlin extensions (not served here): flows over the in-memory store's listeners.
package com.google.firebase.firestore.ktx

import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.MetadataChanges
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.ktx.Firebase
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

val Firebase.firestore: FirebaseFirestore
    get() = FirebaseFirestore.getInstance()

inline fun <reified T : Any> DocumentSnapshot.toObject(): T? = toObject(T::class.java)

inline fun <reified T : Any> QuerySnapshot.toObjects(): List<T> = toObjects(T::class.java)

/** The document now, then again after each write that changes it. */
fun DocumentReference.snapshots(metadataChanges: MetadataChanges = MetadataChanges.EXCLUDE): Flow<DocumentSnapshot> =
    changes(firestore, { it == path }) { snapshot() }
        .distinctUntilChanged { old, new -> old.data == new.data }

/**
 * Like Query.dataObjects and snapshots(), this ignores metadataChanges; the library passes it to
 * its listener, so INCLUDE also reports cache and pending-write changes.
 */
inline fun <reified T : Any> DocumentReference.dataObjects(
    metadataChanges: MetadataChanges = MetadataChanges.EXCLUDE,
): Flow<T?> = snapshots(metadataChanges).map { it.toObject(T::class.java) }

inline fun <reified T : Any> Query.dataObjects(
    metadataChanges: MetadataChanges = MetadataChanges.EXCLUDE,
): Flow<List<T>> = querySnapshots().map { it.toObjects(T::class.java) }

/** The query's results now, then again after each write that changes them. */
@PublishedApi
internal fun Query.querySnapshots(): Flow<QuerySnapshot> =
    changes(firestore, { it.substringBeforeLast('/') == collectionPath }) { snapshot() }
        .distinctUntilChanged { old, new -> old.contents() == new.contents() }

private fun QuerySnapshot.contents() = documents.map { it.reference.path to it.data }

private fun <S> changes(firestore: FirebaseFirestore, affects: (String) -> Boolean, read: () -> S): Flow<S> =
    callbackFlow {
        val stop = firestore.listen(affects) { trySend(read()) }
        send(read())
        awaitClose(stop)
    }.conflate()
