/*
 * Adapts a span function that needs the item to the grid's index-only span callback by looking up
 * the item at that index.
 */
package com.dorlebex.walkies.features.activities.walk

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

public class ItemSpanLookup(
    private val span: LazyGridItemSpanScope.(Int, Any?) -> GridItemSpan,
    private val items: List<Any?>
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(gridItemSpanScope: LazyGridItemSpanScope, index: Int): GridItemSpan {
        // An index outside items throws IndexOutOfBoundsException.
        return span(gridItemSpanScope, index, items[index])
    }
}
