// Stand-in for Firebase Firestore (not served here): queries over one collection of the in-memory store.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

/**
 * Filters, orders and limits are applied in memory, the way the server does: a document missing a
 * filtered or ordered field is left out, and range filters only match values of the bound's type.
 */
open class Query internal constructor(
    internal val firestore: FirebaseFirestore,
    internal val collectionPath: String,
    private val filters: List<(Data) -> Boolean> = emptyList(),
    private val orders: List<Pair<String, Direction>> = emptyList(),
    private val maxCount: Long? = null,
) {
    enum class Direction { ASCENDING, DESCENDING }

    fun whereEqualTo(field: String, value: Any?): Query {
        val wanted = Mapping.encode(value)
        return where(field) { Mapping.same(it, wanted) }
    }

    fun whereGreaterThanOrEqualTo(field: String, value: Any): Query = range(field, value) { it >= 0 }

    fun whereLessThanOrEqualTo(field: String, value: Any): Query = range(field, value) { it <= 0 }

    fun whereLessThan(field: String, value: Any): Query = range(field, value) { it < 0 }

    fun whereArrayContains(field: String, value: Any): Query {
        val wanted = Mapping.encode(value)
        return where(field) { stored -> (stored as? List<*>)?.any { Mapping.same(it, wanted) } == true }
    }

    fun whereIn(field: String, values: List<Any?>): Query {
        val wanted = values.map(Mapping::encode)
        // An empty list gives a filter that nothing passes here; the library rejects an empty list
        // and caps how many values the filter may hold.
        return where(field) { stored -> wanted.any { Mapping.same(stored, it) } }
    }

    fun orderBy(field: String, direction: Direction = Direction.ASCENDING): Query =
        Query(firestore, collectionPath, filters, orders + (field to direction), maxCount)

    /**
     * Any limit is kept here, and a negative one makes snapshot() throw in take(); the library's
     * limit() throws for any value that is not positive.
     */
    fun limit(limit: Long): Query = Query(firestore, collectionPath, filters, orders, limit)

    /**
     * Complete on return; the library's task completes later, from the server or the cache.
     */
    fun get(): Task<QuerySnapshot> = Tasks.forResult(snapshot())

    internal fun snapshot(): QuerySnapshot {
        val rows = firestore.readCollection(collectionPath).filter { (_, data) ->
            filters.all { it(data) } && orders.all { (field, _) -> Mapping.lookup(data, field) !== Mapping.absent }
        }
        // Ties are broken by document id, in the direction of the last ordering.
        val idOrder = if (orders.lastOrNull()?.second == Direction.DESCENDING) -1 else 1
        val sorted = rows.sortedWith { a, b ->
            for ((field, direction) in orders) {
                val c = Mapping.compare(Mapping.lookup(a.second, field), Mapping.lookup(b.second, field))
                if (c != 0) return@sortedWith if (direction == Direction.DESCENDING) -c else c
            }
            idOrder * a.first.compareTo(b.first)
        }
        val limited = maxCount?.let { sorted.take(it.toInt()) } ?: sorted
        return QuerySnapshot(limited.map { (path, data) -> DocumentSnapshot(DocumentReference(firestore, path), data) })
    }

    private fun where(field: String, test: (Any?) -> Boolean): Query {
        val filter = { data: Data -> Mapping.lookup(data, field).let { it !== Mapping.absent && test(it) } }
        return Query(firestore, collectionPath, filters + filter, orders, maxCount)
    }

    private fun range(field: String, value: Any, accept: (Int) -> Boolean): Query {
        val bound = Mapping.encode(value)
        return where(field) { Mapping.rank(it) == Mapping.rank(bound) && accept(Mapping.compare(it, bound)) }
    }
}

class CollectionReference internal constructor(firestore: FirebaseFirestore, val path: String) :
    Query(firestore, path) {

    val id: String
        get() = path.substringAfterLast('/')

    /** A reference under a new random id; nothing is written until it is set. */
    fun document(): DocumentReference = document((1..20).map { ID_CHARS.random() }.joinToString(""))

    fun document(documentPath: String): DocumentReference =
        DocumentReference(firestore, FirebaseFirestore.checkPath("$path/$documentPath", collection = false))

    private companion object {
        const val ID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
    }
}
