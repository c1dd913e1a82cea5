// Stand-in for Firebase Firestore (not served here): converts app objects to stored maps and back.
package com.google.firebase.firestore

import com.google.firebase.Timestamp
import java.lang.reflect.Field
import java.lang.reflect.Modifier
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.WildcardType
import java.util.Date
import java.util.concurrent.ConcurrentHashMap

internal typealias Data = Map<String, Any?>

/** A document path and what a write makes of its data (null when absent, or to delete it). */
internal typealias Write = Pair<String, (Data?) -> Data?>

/**
 * Stored values are null, Boolean, Long, Double, String, Timestamp, List and Map. Objects are
 * stored as maps of their fields by name (Kotlin property names, including any "is" prefix),
 * enums by name, Dates as Timestamps.
 */
@Suppress("UNCHECKED_CAST")
internal object Mapping {

    /** Stands for a field the document does not have, unlike a field holding null. */
    val absent = Any()

    private val fieldCache = ConcurrentHashMap<Class<*>, List<Field>>()

    // Sets, arrays and maps with non-string keys are stored here as lists and string-keyed maps;
    // the library refuses to serialize any of them.
    fun encode(value: Any?): Any? = when (value) {
        null, is String, is Boolean, is Timestamp, is FieldValue -> value
        is Int, is Long, is Short, is Byte -> (value as Number).toLong()
        is Double, is Float -> (value as Number).toDouble()
        is Date -> Timestamp(value)
        is Enum<*> -> value.name
        is Map<*, *> -> value.entries.associate { (key, v) -> key.toString() to encode(v) }
        is Collection<*> -> value.map(::encode)
        is Array<*> -> value.map(::encode)
        else -> fieldsOf(value.javaClass).associate { it.name to encode(it.get(value)) }
    }

    fun setWrite(path: String, data: Any, merge: Boolean): Write {
        val fields = encode(data) as? Data ?: throw IllegalArgumentException("Cannot store ${data.javaClass.name} as a document")
        return path to { old: Data? ->
            LinkedHashMap(if (merge) old.orEmpty() else emptyMap()).also { doc ->
                fields.forEach { (key, value) -> put(doc, key, value, merge) }
            }
        }
    }

    fun updateWrite(path: String, fields: Map<String, Any?>): Write {
        val encoded = fields.mapValues { encode(it.value) }
        return path to { old: Data? ->
            if (old == null) throw IllegalStateException("NOT_FOUND: No document to update: $path")
            LinkedHashMap(old).also { doc ->
                encoded.forEach { (fieldPath, value) ->
                    val segments = fieldPath.split('.')
                    var map: MutableMap<String, Any?> = doc
                    for (segment in segments.dropLast(1)) {
                        val next = LinkedHashMap((map[segment] as? Data).orEmpty())
                        map[segment] = next
                        map = next
                    }
                    put(map, segments.last(), value, merge = false)
                }
            }
        }
    }

    fun deleteWrite(path: String): Write = path to { _: Data? -> null }

    fun fieldPairs(field: String, value: Any?, more: Array<out Any?>): Map<String, Any?> {
        require(more.size % 2 == 0) { "Fields and values must come in pairs" }
        val pairs = linkedMapOf(field to value)
        for (i in more.indices step 2) {
            pairs[more[i] as? String ?: throw IllegalArgumentException("Field names must be strings")] = more[i + 1]
        }
        return pairs
    }

    /** Stores one value, resolving sentinels; with merge, nested maps merge into the stored ones. */
    private fun put(doc: MutableMap<String, Any?>, key: String, value: Any?, merge: Boolean) {
        // A FieldValue.delete() in a set without merge just drops the field here; the library
        // throws for it anywhere but update() and a merging set().
        when (value) {
            is FieldValue.Delete -> doc.remove(key)
            is FieldValue.ArrayUnion -> {
                val list = doc[key] as? List<*> ?: emptyList<Any?>()
                doc[key] = list + value.elements.distinct().filter { it !in list }
            }
            is Map<*, *> -> {
                val inner = LinkedHashMap(if (merge) (doc[key] as? Data).orEmpty() else emptyMap())
                (value as Data).forEach { (k, v) -> put(inner, k, v, merge) }
                doc[key] = inner
            }
            else -> doc[key] = value
        }
    }

    /** Builds the object with its no-argument constructor, then sets each stored field by name. */
    fun <T> toObject(data: Data, type: Class<T>): T {
        if (type.isInstance(data)) return data as T
        val constructor = try {
            type.getDeclaredConstructor()
        } catch (e: NoSuchMethodException) {
            throw RuntimeException("Could not deserialize object. ${type.name} has no no-argument constructor", e)
        }
        constructor.isAccessible = true
        val instance = constructor.newInstance()
        for (field in fieldsOf(type)) {
            if (!data.containsKey(field.name)) continue
            val value = data[field.name]
            if (value == null && field.type.isPrimitive) continue
            try {
                field.set(instance, decode(value, field.genericType))
            } catch (e: RuntimeException) {
                throw RuntimeException("Could not deserialize object. Field ${field.name} of ${type.name}: ${e.message}", e)
            }
        }
        return instance
    }

    private fun decode(value: Any?, type: Type): Any? {
        if (value == null) return null
        return when (type) {
            is Class<*> -> decodeClass(value, type)
            is WildcardType -> decode(value, type.upperBounds[0])
            is ParameterizedType -> {
                val raw = type.rawType as Class<*>
                val args = type.actualTypeArguments
                when {
                    Collection::class.java.isAssignableFrom(raw) -> {
                        val list = (value as? List<*> ?: mismatch(value, raw)).map { decode(it, args[0]) }
                        if (Set::class.java.isAssignableFrom(raw)) list.toSet() else list
                    }
                    Map::class.java.isAssignableFrom(raw) ->
                        (value as? Map<*, *> ?: mismatch(value, raw)).mapValues { decode(it.value, args[1]) }
                    else -> decodeClass(value, raw)
                }
            }
            else -> value
        }
    }

    private fun decodeClass(value: Any, type: Class<*>): Any? = when (type) {
        // toInt() silently wraps a number outside Int range, while the library throws for one.
        Int::class.javaPrimitiveType, Int::class.javaObjectType -> number(value, type).toInt()
        Long::class.javaPrimitiveType, Long::class.javaObjectType -> number(value, type).toLong()
        Double::class.javaPrimitiveType, Double::class.javaObjectType -> number(value, type).toDouble()
        Float::class.javaPrimitiveType, Float::class.javaObjectType -> number(value, type).toFloat()
        Boolean::class.javaPrimitiveType -> value as? Boolean ?: mismatch(value, type)
        Date::class.java -> (value as? Timestamp ?: mismatch(value, type)).toDate()
        else -> when {
            type.isInstance(value) -> value
            type.isEnum -> type.enumConstants!!.firstOrNull { (it as Enum<*>).name == value } ?: mismatch(value, type)
            value is Map<*, *> -> toObject(value as Data, type)
            else -> mismatch(value, type)
        }
    }

    private fun number(value: Any, type: Class<*>): Number = value as? Number ?: mismatch(value, type)

    private fun mismatch(value: Any, type: Class<*>): Nothing =
        throw RuntimeException("Failed to convert value $value (${value.javaClass.name}) to ${type.name}")

    /** Instance fields of the class and its superclasses, skipping compiler-made ones. */
    private fun fieldsOf(type: Class<*>): List<Field> = fieldCache.getOrPut(type) {
        // Takes every declared field, private ones included, and ignores annotations such as
        // @PropertyName, @Exclude and @DocumentId; the library maps public getters, setters and
        // fields, so a Kotlin isActive is named active there.
        generateSequence(type) { it.superclass }
            .takeWhile { it != Any::class.java }
            .flatMap { it.declaredFields.asSequence() }
            .filter { !Modifier.isStatic(it.modifiers) && !Modifier.isTransient(it.modifiers) && !it.isSynthetic && '$' !in it.name }
            .onEach { it.isAccessible = true }
            .toList()
    }

    /** The value at a field path ("a.b" reads into maps), or [absent]. */
    fun lookup(data: Data, field: String): Any? {
        var current: Any? = data
        for (segment in field.split('.')) {
            val map = current as? Map<*, *> ?: return absent
            if (!map.containsKey(segment)) return absent
            current = map[segment]
        }
        return current
    }

    /** Order of value types: null, booleans, numbers, timestamps, strings, lists, maps. */
    fun rank(value: Any?): Int = when (value) {
        null -> 0
        is Boolean -> 1
        is Number -> 2
        is Timestamp -> 3
        is String -> 4
        is List<*> -> 5
        is Map<*, *> -> 6
        else -> 7
    }

    fun compare(a: Any?, b: Any?): Int {
        val byRank = rank(a).compareTo(rank(b))
        if (byRank != 0) return byRank
        // Two lists or two maps compare equal here, and NaN sorts after every number; the library
        // orders lists and maps by content and puts NaN before all numbers.
        return when (a) {
            is Boolean -> a.compareTo(b as Boolean)
            is Long -> if (b is Long) a.compareTo(b) else a.toDouble().compareTo((b as Number).toDouble())
            is Number -> a.toDouble().compareTo((b as Number).toDouble())
            is Timestamp -> a.compareTo(b as Timestamp)
            is String -> a.compareTo(b as String)
            else -> 0
        }
    }

    /** Equality as the server sees it: 1 and 1.0 are the same number. */
    fun same(a: Any?, b: Any?): Boolean = if (a is Number && b is Number) compare(a, b) == 0 else a == b
}
