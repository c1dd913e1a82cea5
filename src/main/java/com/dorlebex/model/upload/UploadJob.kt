/*
 * Bundles a file Uri with an activity id, its type and an optional update.
 */
package com.dorlebex.model.upload

import android.net.Uri
import com.dorlebex.model.ActivityType
import com.dorlebex.model.activity.Update

data class UploadJob(
    val fileUri: Uri,
    val activityId: String,
    val activityType: ActivityType,
    val update: Update? = null,
)
