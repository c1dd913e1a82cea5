package com.dorlebex.walkies.features.home.invoices.create

import kotlin.jvm.internal.Lambda

// Resolves the content type of the lazy list item at the given index.
private class ItemContentTypeLambda(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : Lambda<Any?>(1), (Int) -> Any? {
    /**
     * Same index rule as the key lookup: index must be within items.
     */
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
