package com.dorlebex.walkies.features.home.invoices.create

import kotlin.jvm.internal.Lambda

// Default content type for lazy list items: none.
private class NullItemContentType : Lambda<Void?>(1), (Any?) -> Void? {
    /**
     * Returning null puts every item under one shared content type.
     */
    override fun invoke(item: Any?): Void? {
        return null
    }
}
