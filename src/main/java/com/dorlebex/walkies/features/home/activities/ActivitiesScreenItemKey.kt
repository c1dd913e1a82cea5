/*
 * Turns an (index, item) key function into an index-only function by reading items[index] first.
 */
package com.dorlebex.walkies.features.home.activities

private class ActivitiesScreenItemKey(
    private val key: (index: Int, item: Any?) -> Any?,
    private val items: List<Any?>
) : Function1<Int, Any?> {
    override operator fun invoke(index: Int) = key(index, items[index])
}
