// Stands in for org.burnoutcrew.reorderable: its last release (0.9.6) calls
// LazyItemScope.animateItemPlacement, which the Compose foundation used here no longer has.
// Dragging an item's handle moves the item with the finger and reports each move past a neighbour.
package org.burnoutcrew.reorderable

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.zIndex

data class ItemPosition(val index: Int, val key: Any?)

/**
 * Takes only onMove; the library's state also takes canDragOver, onDragEnd and a limit on
 * scrolling per frame.
 */
class ReorderableLazyListState(val listState: LazyListState, private val onMove: (ItemPosition, ItemPosition) -> Unit) {
    var draggingKey by mutableStateOf<Any?>(null)
        private set
    private var startOffset = 0
    private var dragged by mutableFloatStateOf(0f)
    private var movedTo: Int? = null

    private val draggingItem get() = listState.layoutInfo.visibleItemsInfo.firstOrNull { it.key == draggingKey }

    /** How far the dragged item is drawn from the place the list gives it. */
    val draggingOffset: Float get() = draggingItem?.let { startOffset + dragged - it.offset } ?: 0f

    internal fun start(key: Any?) {
        draggingKey = key
        startOffset = draggingItem?.offset ?: 0
        dragged = 0f
    }

    /**
     * The list is never scrolled when the item nears its edge, unlike the library's state, which
     * scrolls while an item is dragged near an edge.
     */
    internal fun drag(delta: Float) {
        dragged += delta
        val item = draggingItem ?: return
        if (movedTo != null && movedTo != item.index) return
        movedTo = null
        val middle = startOffset + dragged + item.size / 2
        val target = listState.layoutInfo.visibleItemsInfo.firstOrNull {
            it.key != item.key && middle >= it.offset && middle < it.offset + it.size
        } ?: return
        movedTo = target.index
        onMove(ItemPosition(item.index, item.key), ItemPosition(target.index, target.key))
    }

    internal fun stop() {
        draggingKey = null
        dragged = 0f
        movedTo = null
    }
}

@Composable
fun rememberReorderableLazyListState(
    onMove: (ItemPosition, ItemPosition) -> Unit,
    listState: LazyListState = rememberLazyListState()
): ReorderableLazyListState {
    val currentOnMove by rememberUpdatedState(onMove)
    return remember(listState) { ReorderableLazyListState(listState) { from, to -> currentOnMove(from, to) } }
}

/** The list that holds the items; the items and their handles carry the dragging. */
fun Modifier.reorderable(state: ReorderableLazyListState): Modifier = this

private val LocalItemKey = compositionLocalOf<Any?> { null }

@Composable
fun LazyItemScope.ReorderableItem(
    reorderableState: ReorderableLazyListState,
    key: Any?,
    modifier: Modifier = Modifier,
    content: @Composable BoxScope.(isDragging: Boolean) -> Unit
) {
    val isDragging = key == reorderableState.draggingKey
    Box(
        modifier
            .zIndex(if (isDragging) 1f else 0f)
            .graphicsLayer { translationY = if (isDragging) reorderableState.draggingOffset else 0f }
    ) {
        CompositionLocalProvider(LocalItemKey provides key) { content(isDragging) }
    }
}

/** A drag that starts on this element moves the item it belongs to. */
fun Modifier.detectReorder(state: ReorderableLazyListState): Modifier = composed {
    val key = LocalItemKey.current
    pointerInput(state, key) {
        detectDragGestures(
            onDragStart = { state.start(key) },
            onDragEnd = { state.stop() },
            onDragCancel = { state.stop() },
            onDrag = { change, amount ->
                change.consume()
                state.drag(amount.y)
            }
        )
    }
}
