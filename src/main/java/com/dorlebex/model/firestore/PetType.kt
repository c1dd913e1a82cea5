/*
 * Enumerates pet kinds, each constant named in lowercase, from dog to horse.
 */
package com.dorlebex.model.firestore

enum class PetType {
    dog,
    cat,
    bird,
    fish,
    small,
    reptile,
    horse,
}
