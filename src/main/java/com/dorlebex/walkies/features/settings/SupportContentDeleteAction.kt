/*
 * Wipes locally stored upload data by calling the upload DAO's deleteAll, suspending until that
 * database call returns.
 */
package com.dorlebex.walkies.features.settings

import com.dorlebex.walkies.room.AppDatabase
import kotlinx.coroutines.CoroutineScope

internal class SupportContentDeleteAction(
    private val appDatabase: AppDatabase
) {
    suspend operator fun invoke(
        scope: CoroutineScope
    ) {
        appDatabase.uploadDataDao().deleteAll()
    }
}
