/*
 * Room database at schema version 1 with a single UploadData table, reached through UploadDataDao,
 * using Converters for columns Room cannot store directly.
 */
package com.dorlebex.walkies.room

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.dorlebex.walkies.worker.model.UploadData
import com.dorlebex.walkies.worker.model.UploadDataDao

@Database(entities = [UploadData::class], version = 1)
@TypeConverters(Converters::class)
abstract class AppDatabase : RoomDatabase() {
    abstract fun uploadDataDao(): UploadDataDao
}
