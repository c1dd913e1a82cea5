/*
 * Draws the top app bar for the add/edit pet screen: the title depends on the pet id, and the back
 * arrow pops the navigation back stack.
 */
package com.dorlebex.walkies.features.home.clients

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import com.dorlebex.ui.appbar.WalkiesAppBarAction
import com.dorlebex.ui.appbar.WalkiesSmallAppBar
import com.dorlebex.walkies.utils.AppRepository

class AddPetAppBar(
    private val petId: String,
    private val appRepository: AppRepository,
    private val scrollBehavior: TopAppBarScrollBehavior
) {
    @Composable
    operator fun invoke() {
        // Any id other than the literal "EMPTY" means an existing pet, so the bar shows "Edit
        // Pet".
        val title = if (petId != "EMPTY") "Edit Pet" else "Add Pet"
        // The click lambda is remembered per appRepository, so recompositions reuse it. The back
        // arrow does nothing while navController is null.
        WalkiesSmallAppBar(
            title = title,
            containerColor = Color.White,
            navAction = WalkiesAppBarAction(
                icon = Icons.Rounded.ArrowBack,
                onClick = remember(appRepository) {
                    { appRepository.navController?.popBackStack() }
                }
            ),
            actions = emptyList(),
            scrollBehavior = scrollBehavior
        )
    }
}
