/*
 * Turns an (index, item) key function into one that takes only an index by reading items[index]
 * first.
 */
package com.dorlebex.walkies.features.home.clients

class ItemsIndexedKey(private val key: (index: Int, item: Any) -> Any, private val items: List<Any>) :
    Function1<Int, Any> {

    override fun invoke(index: Int): Any {
        return key.invoke(index, items[index])
    }
}
