package com.dorlebex.walkies.video.trimmer.utils

/**
 * The quality asked of the trimmed clip. The kept range is copied as it is, without re-encoding,
 * so the clip keeps the source's quality.
 */
enum class VideoQuality {
    Medium
}
