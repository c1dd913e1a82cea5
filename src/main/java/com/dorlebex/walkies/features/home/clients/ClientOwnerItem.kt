package com.dorlebex.walkies.features.home.clients

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Lock
import androidx.compose.material.icons.rounded.Notes
import androidx.compose.material.icons.rounded.PinDrop
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.dorlebex.model.firestore.Customer
import com.dorlebex.model.firestore.formatted
import com.dorlebex.ui.card.ListCard
import com.dorlebex.ui.card.ListCardItem
import com.dorlebex.ui.text.SectionHeader
import com.dorlebex.ui.theme.WalkiesTheme
import com.dorlebex.walkies.utils.AppRepository
import com.dorlebex.walkies.utils.nav.WalkiesNav

/**
 * The LazyItemScope receiver means this can only be called from a lazy list item. Taps do nothing
 * while navController is null.
 */
@Composable
private fun LazyItemScope.ClientOwnerItem(customer: Customer, appRepository: AppRepository) {
    Column(modifier = Modifier.fillMaxWidth()) {
        SectionHeader(title = "General Information")

        // Every row opens the same update screen for this customer. Notes fall back only when
        // null, so an empty string shows as a blank label; access info falls back when null or
        // empty.
        val listItems = listOf(
            ListCardItem(
                imageVector = Icons.Rounded.Notes,
                title = "Notes",
                label = customer.notes ?: "No notes",
                action = {
                    appRepository.navController?.navigate(
                        WalkiesNav.RouteCreator.updateClient(customer.id)
                    )
                }
            ),
            ListCardItem(
                imageVector = Icons.Rounded.PinDrop,
                title = "Address",
                label = customer.address.run {
                    // Falls back only when all three fields are empty; a partly filled address
                    // still goes through formatted.
                    if (firstLine.isEmpty() && city.isEmpty() && postcode.isEmpty()) "No address"
                    else formatted(customer.address)
                },
                action = {
                    appRepository.navController?.navigate(
                        WalkiesNav.RouteCreator.updateClient(customer.id)
                    )
                }
            ),
            ListCardItem(
                imageVector = Icons.Rounded.Lock,
                title = "Access info",
                label = customer.accessInformation?.ifEmpty { "No access info" } ?: "No access info",
                action = {
                    appRepository.navController?.navigate(
                        WalkiesNav.RouteCreator.updateClient(customer.id)
                    )
                }
            ),
        )

        ListCard(
            modifier = Modifier.padding(horizontal = WalkiesTheme.dimens.large),
            items = listItems
        )
    }
}
