/*
 * Three energy levels a pet can be given, from low to high.
 */
package com.dorlebex.model.firestore

enum class PetEnergyLevel {
    low,
    medium,
    high
}
