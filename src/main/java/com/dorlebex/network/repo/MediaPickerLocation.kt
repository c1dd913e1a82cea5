/*
 * Names the screens or flows a media picker can be opened from.
 */
package com.dorlebex.network.repo

enum class MediaPickerLocation {
    CUSTOMER_PROFILE,
    CHECK_IN,
    BOARDING,
    WALK,
    WALK_COMPLETED,
    TAXI,
    UPDATE_CLIENT,
    ADD_PET,
    DROP_IN_NOTE,
    COMPANY_LOGO,
    TEST
}
