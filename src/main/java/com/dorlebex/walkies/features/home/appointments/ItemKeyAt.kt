package com.dorlebex.walkies.features.home.appointments

/**
 * Maps a list index to its item's key, and an index outside the list throws.
 */
fun <T> List<T>.itemKeyAt(key: (T) -> Any) = { index: Int ->
    key(this[index])
}
