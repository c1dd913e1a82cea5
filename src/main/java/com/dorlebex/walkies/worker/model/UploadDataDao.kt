package com.dorlebex.walkies.worker.model

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext

/**
 * The suspend calls run the blocking queries below on the IO dispatcher. Room 2.6.1's processor
 * cannot read the Kotlin 2.2 standard library's metadata, so it is given no suspend methods itself.
 */
@Dao
abstract class UploadDataDao {

    /**
     * Emits the whole queue, oldest first, again after every change to the table.
     */
    @Query("SELECT * FROM UploadData ORDER BY dateCreated")
    abstract fun getAll(): Flow<List<UploadData>>

    suspend fun get(id: String): UploadData? = withContext(Dispatchers.IO) { getNow(id) }

    suspend fun insert(uploadData: UploadData) = withContext(Dispatchers.IO) { insertNow(uploadData) }

    suspend fun update(uploadData: UploadData) = withContext(Dispatchers.IO) { updateNow(uploadData) }

    suspend fun deleteById(id: String) = withContext(Dispatchers.IO) { deleteByIdNow(id) }

    suspend fun deleteAll() = withContext(Dispatchers.IO) { deleteAllNow() }

    @Query("SELECT * FROM UploadData WHERE id = :id")
    protected abstract fun getNow(id: String): UploadData?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    protected abstract fun insertNow(uploadData: UploadData)

    @Update
    protected abstract fun updateNow(uploadData: UploadData)

    @Query("DELETE FROM UploadData WHERE id = :id")
    protected abstract fun deleteByIdNow(id: String)

    @Query("DELETE FROM UploadData")
    protected abstract fun deleteAllNow()
}
