/*
 * Lists the two subscription bottom sheet kinds: team size and contact us.
 */
package com.dorlebex.walkies.features.subscription

enum class SubscriptionBottomSheetType {
    TEAM_SIZE,
    CONTACT_US
}
