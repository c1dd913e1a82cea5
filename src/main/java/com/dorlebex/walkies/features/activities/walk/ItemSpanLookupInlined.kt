/*
 * Turns an item-aware span function into the grid's per-index span callback, passing the scope,
 * the index and the item through.
 */
package com.dorlebex.walkies.features.activities.walk

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

public class ItemSpanLookupInlined(
    private val span: LazyGridItemSpanScope.(Int, Any?) -> GridItemSpan,
    private val items: List<Any?>
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(gridItemSpanScope: LazyGridItemSpanScope, index: Int): GridItemSpan {
        // The index must be within items.
        return span(gridItemSpanScope, index, items[index])
    }
}
