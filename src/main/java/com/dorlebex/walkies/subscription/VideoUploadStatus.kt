/*
 * Result of checking a video upload: OK or one of four error kinds.
 */
package com.dorlebex.walkies.subscription

enum class VideoUploadStatus {
    OK,
    ERROR_NOT_SUBBED,
    ERROR_OVER_LIMIT_PLUS,
    ERROR_OVER_LIMIT_PRO,
    ERROR_UNKNOWN
}
