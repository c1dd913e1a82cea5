// Stand-in for Firebase Firestore (not served here): write sentinels and options of the in-memory store.
package com.google.firebase.firestore

/**
 * Only delete and arrayUnion here; the library also offers serverTimestamp, increment and
 * arrayRemove.
 */
abstract class FieldValue internal constructor() {

    internal object Delete : FieldValue()

    /** Elements are kept already converted, so they compare equal to stored values. */
    internal class ArrayUnion(val elements: List<Any?>) : FieldValue()

    companion object {
        @JvmStatic
        fun delete(): FieldValue = Delete

        @JvmStatic
        fun arrayUnion(vararg elements: Any?): FieldValue = ArrayUnion(elements.map(Mapping::encode))
    }
}

class SetOptions private constructor(internal val isMerge: Boolean) {
    companion object {
        @JvmStatic
        fun merge(): SetOptions = SetOptions(true)
    }
}

enum class MetadataChanges { EXCLUDE, INCLUDE }
