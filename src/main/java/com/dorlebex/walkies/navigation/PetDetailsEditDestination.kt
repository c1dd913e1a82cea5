/*
 * Uses the same PET_DETAILS top bar and PetDetailsScreen as the plain pet details destination,
 * with the bottom bar visible, so whether the pet is only shown depends solely on the readOnly
 * route argument, not on which of the two classes is used.
 */
package com.dorlebex.walkies.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.dorlebex.core.bool.toBool
import com.dorlebex.model.ui.TopBarType
import com.dorlebex.walkies.features.home.clients.PetDetailsScreen

class PetDetailsEditDestination(
    private val topBarStateChanged: (topBarType: TopBarType, message: String?) -> Unit,
    private val bottomNavVisibleChanged: (visible: Boolean) -> Unit
) : ScreenRouteEntry {
    @Composable
    override fun invoke(
        p1: AnimatedContentScope,
        backstack: NavBackStackEntry,
    ) {
        topBarStateChanged(TopBarType.PET_DETAILS, null)
        bottomNavVisibleChanged(true)
        PetDetailsScreen(
            customerId = backstack.arguments?.getString("customerId").orEmpty(),
            petId = backstack.arguments?.getString("petId").orEmpty(),
            viewOnly = backstack.arguments?.getString("readOnly").orEmpty().toBool()
        )
    }
}
