/*
 * Room type converters that save an Update as a JSON string column and read it back through Moshi
 * with Kotlin reflection. Because the class is marked as provided, an instance has to be given to
 * the database builder. A new Moshi instance and adapter are built on every call.
 */
package com.dorlebex.walkies.room

import androidx.room.ProvidedTypeConverter
import androidx.room.TypeConverter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.dorlebex.model.activity.Update

@ProvidedTypeConverter
class Converters {

    @TypeConverter
    fun fromUpdate(update: Update?): String {
        val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
        val jsonAdapter = moshi.adapter(Update::class.java)
        return jsonAdapter.toJson(update)
    }

    @TypeConverter
    fun stringToUpdate(json: String): Update? {
        val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
        val jsonAdapter = moshi.adapter(Update::class.java)
        return jsonAdapter.fromJson(json)
    }
}
