/*
 * Enumerates four fixed sheet types: UPDATE, ADD_PHOTO, ADD_VIDEO and END.
 */
package com.dorlebex.walkies.features.activities.dropin.model

enum class DropInBottomSheetType {
    UPDATE,
    ADD_PHOTO,
    ADD_VIDEO,
    END
}
