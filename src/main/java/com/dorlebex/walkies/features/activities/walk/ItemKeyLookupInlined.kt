package com.dorlebex.walkies.features.activities.walk

/**
 * Maps a grid index to the key of the item at that index.
 */
public class ItemKeyLookupInlined(
    private val key: (Int, Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    /**
     * Throws IndexOutOfBoundsException for an index outside items; keys must stay unique across
     * the grid.
     */
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
