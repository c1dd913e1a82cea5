/*
 * Builds a new shared flow that replays nothing and buffers one value, dropping the oldest so
 * emitters never suspend.
 */
package com.dorlebex.maps.composables.vm

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow

fun <T> MutableSharedFlow<T>.singleEvent(): MutableSharedFlow<T> {
    return MutableSharedFlow(
        replay = 0,
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
}
