/*
 * Shows the add-pet screen as a navigation destination: it sets the ADD_PET top bar with no
 * message, shows the bottom bar, then passes customerId, petId and petType from the back stack
 * arguments to AddPetScreen.
 */
package com.dorlebex.walkies.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.dorlebex.model.firestore.PetType
import com.dorlebex.model.ui.TopBarType
import com.dorlebex.walkies.features.home.clients.AddPetScreen

class AddPetDestination(
    private val topBarStateChanged: (topBarType: TopBarType, message: String?) -> Unit,
    private val bottomNavVisibleChanged: (visible: Boolean) -> Unit
) : ScreenRouteEntry {
    @Composable
    override fun invoke(
        p1: AnimatedContentScope,
        backstack: NavBackStackEntry,
    ) {
        topBarStateChanged(TopBarType.ADD_PET, null)
        bottomNavVisibleChanged(true)
        AddPetScreen(
            customerId = backstack.arguments?.getString("customerId").orEmpty(),
            petId = backstack.arguments?.getString("petId").orEmpty(),
            // "petType" holds the enum ordinal; a missing or invalid value falls back to dog
            petType = try {
                // An empty or non-numeric string makes toInt throw NumberFormatException, and a
                // number outside the enum's range, such as -1, makes the array lookup throw an
                // index exception; the catch handles both.
                enumValues<PetType>()[backstack.arguments?.getString("petType").orEmpty().toInt()]
            } catch (e: Exception) {
                PetType.dog
            }
        )
    }
}
