package com.dorlebex.walkies.video.trimmer.utils

import android.content.Context
import android.net.Uri
import android.webkit.MimeTypeMap
import java.io.File

/**
 * Copies the content behind this URI into a new file in the cache folder, named with the extension
 * of its MIME type (mp4 when the type is unknown).
 */
fun Uri.fileFromContentUri(context: Context): File {
    val extension = context.contentResolver.getType(this)
        ?.let { MimeTypeMap.getSingleton().getExtensionFromMimeType(it) } ?: "mp4"
    val file = File(context.cacheDir, "video_${System.currentTimeMillis()}.$extension")
    context.contentResolver.openInputStream(this)!!.use { input ->
        file.outputStream().use { input.copyTo(it) }
    }
    return file
}
