package com.dorlebex.walkies.features.home.activities

internal class ItemsIndexedContentType(
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // The lookup is kept only for its bounds check; every item shares the null content type.
        items[index] // throws IndexOutOfBoundsException if the index is out of bounds
        return null
    }
}
