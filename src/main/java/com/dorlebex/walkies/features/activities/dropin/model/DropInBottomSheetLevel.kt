/*
 * Enumerates four fixed sheet levels: TOP, HOME, PET and GROOMING.
 */
package com.dorlebex.walkies.features.activities.dropin.model

enum class DropInBottomSheetLevel {
    TOP,
    HOME,
    PET,
    GROOMING
}
