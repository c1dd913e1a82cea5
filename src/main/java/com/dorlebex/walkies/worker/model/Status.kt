package com.dorlebex.walkies.worker.model

/**
 * State of a queued upload, stored by name in UploadData.status.
 */
enum class Status {
    active,
    finished
}
