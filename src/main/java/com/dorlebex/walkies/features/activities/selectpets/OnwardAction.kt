/*
 * Holds five constants with no fields or behaviour; declaration order sets each ordinal.
 */
package com.dorlebex.walkies.features.activities.selectpets

/** Describes the action to perform after selecting pets. */
enum class OnwardAction {
    PICK_UP,
    DROP_OFF,
    APPOINTMENT_DETAILS,
    ADD_APPOINTMENT,
    START_ACTIVITY
}
