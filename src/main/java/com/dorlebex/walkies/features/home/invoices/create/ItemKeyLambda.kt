package com.dorlebex.walkies.features.home.invoices.create

import kotlin.jvm.internal.Lambda

// Resolves the key of the lazy list item at the given index.
private class ItemKeyLambda(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : Lambda<Any>(1), (Int) -> Any {
    /**
     * Throws if index falls outside items; the list must match the item count the lazy list was
     * given.
     */
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
