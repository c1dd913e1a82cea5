/*
 * Lists the kinds of activity that a PetsActivity's type field can hold.
 */
package com.dorlebex.model

enum class ActivityType {
    walk, dropIn, taxi, daycare, boarding, overnight, homeSitting, training, travelLog, grooming, meetAndGreet
}
