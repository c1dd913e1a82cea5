/*
 * An enum of two constants, YES and NAME, with no properties.
 */
package com.dorlebex.walkies.features.home.clients.vm

enum class NewPetValid {
    YES,
    NAME,
}
