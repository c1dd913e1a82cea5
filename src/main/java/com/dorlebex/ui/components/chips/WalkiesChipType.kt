package com.dorlebex.ui.components.chips

/**
 * Chip styles; the last two are named after pill labels.
 */
enum class WalkiesChipType {
    CALLOUT,

    DANGER,

    SUCCESS,

    /**
     * For the "APPOINTMENT BOOKED" pill.
     */
    APPOINTMENT_BOOKED,

    /**
     * For the "APPOINTMENT REQUESTED" pill.
     */
    APPOINTMENT_REQUESTED,
}
