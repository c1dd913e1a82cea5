/*
 * Enumerates the two settings bottom sheet kinds, LEGAL and SIGN_OUT.
 */
package com.dorlebex.walkies.features.settings

enum class SettingsBottomSheetType {
    LEGAL,
    SIGN_OUT
}
