/*
 * Gives every index a null content type; an index outside items still throws.
 */
package com.dorlebex.walkies.features.home.clients

class ItemsIndexedContentType(private val items: List<Any>) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
