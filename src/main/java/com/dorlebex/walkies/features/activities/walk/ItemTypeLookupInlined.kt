package com.dorlebex.walkies.features.activities.walk

/**
 * Checks the index against the items; no item has a content type.
 */
public class ItemTypeLookupInlined(
    private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * The read is kept for its bounds check: an out-of-range index throws instead of silently
     * returning null.
     */
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
