package com.dorlebex.walkies.video.trimmer.interfaces

import android.net.Uri

/**
 * What the VideoEditor tells its host while it trims: the start, the progress, the trimmed file's
 * URI or an error message.
 */
interface OnVideoEditedListener {
    fun onTrimStarted()
    fun onProgress(percentage: Int)
    fun getResult(uri: Uri)
    fun onError(message: String)
    fun cancelAction()
}
