/*
 * Turns a per-item content-type function into an index-based lookup over this list.
 */
package com.dorlebex.walkies.features.home.appointments

fun <T> List<T>.itemContentTypeAt(contentType: (T) -> Any?) = { index: Int ->
    contentType(this[index])
}
