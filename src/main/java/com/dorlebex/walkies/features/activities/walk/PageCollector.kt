/*
 * Copies each page number a flow emits into a Compose state for the UI to read.
 */
package com.dorlebex.walkies.features.activities.walk

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

internal class PageCollector(private val pageState: MutableState<Int>) : FlowCollector<Int> {
    override suspend fun emit(page: Int) {
        // The latest emission wins.
        pageState.value = page
    }
}
