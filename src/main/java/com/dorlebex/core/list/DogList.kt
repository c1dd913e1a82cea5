/*
 * Joins pet names into an English list phrase, e.g. "Rex, Bo and Max", and returns "No pets" for
 * an empty list.
 */
package com.dorlebex.core.list

import com.dorlebex.model.firestore.Pet

fun List<Pet>.formatToString(): String {
    return map { it.name }
        .let { names ->
            when (names.size) {
                0 -> "No pets"
                1 -> names[0]
                2 -> names[0] + " and " + names[1]
                else -> names.dropLast(1).joinToString(", ") + " and " + names.last()
            }
        }
}
