@file:JvmName("AppRepositoryKt")

package com.dorlebex.walkies.utils

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 *
 * adds a buffer of 1 and will replace any existing unused message
 *
 */
fun <T> MutableSharedFlow<T>.singleEvent(): MutableSharedFlow<T> {
    // Ignores the receiver and returns a new flow: no replay, one buffered slot, oldest dropped,
    // so emit never suspends.
    return MutableSharedFlow(
        replay = 0,
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
}
