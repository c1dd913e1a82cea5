/*
 * Draws one row of the clients list as an InfoCard, looked up by position in items. The customer's
 * names become the title, the pets become the subtitle, and a tap either reloads the clients or
 * opens that client's details screen.
 */
package com.dorlebex.walkies.features.home.clients

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.dorlebex.core.list.formatToString
import com.dorlebex.model.firestore.Customer
import com.dorlebex.ui.components.cards.InfoCard
import com.dorlebex.ui.components.cards.InfoCardData
import com.dorlebex.walkies.features.home.clients.vm.ClientsScreenViewModel
import com.dorlebex.walkies.utils.AppRepository
import com.dorlebex.walkies.utils.nav.WalkiesNav

class ItemsIndexedContent(
    private val items: List<Any>,
    private val viewModel: ClientsScreenViewModel,
    private val appRepository: AppRepository
) {

    @Composable
    operator fun invoke(lazyItemScope: LazyItemScope, index: Int) {
        // Throws ClassCastException if the entry at index is not a Customer, and index must be
        // within items.
        val item = items[index] as Customer

        // Formatting the title from the clients' names
        val primaryTitle =
            if (item.secondaryFirstName == null && item.secondaryLastName == null) {
                "${item.firstName} ${item.lastName}"
            } else {
                "${item.firstName} ${item.lastName} & " +
                        "${item.secondaryFirstName} ${item.secondaryLastName}"
            }

        // Keyed on item, viewModel and appRepository, so the same click lambda is kept across
        // recompositions until one of them changes.
        val onClick = remember(item, viewModel, appRepository) {
            {
                // A customer with an empty id has no details route, so a tap calls getClients
                // instead.
                if (item.id.isEmpty()) {
                    viewModel.getClients()
                } else {
                    // Navigate to the Client Details screen
                    val nav = appRepository.navController
                    // Does nothing when the repository holds no navController.
                    nav?.navigate(WalkiesNav.RouteCreator.clientDetails(item.id))
                }

                // Makes the lambda return Unit whichever branch ran.
                Unit
            }
        }

        InfoCard(
            data = InfoCardData(
                photoUrl = item.picture ?: "",
                initialForEmptyImageState = (item.firstName.firstOrNull() ?: '-').toString(),
                title = primaryTitle,
                subtitle = item.pets.formatToString(),
                trailing = {
                    Icon(
                        imageVector = Icons.Default.KeyboardArrowRight,
                        contentDescription = null,
                    )
                },
            ),
            onClick = onClick,
        )
    }
}
