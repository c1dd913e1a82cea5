package com.dorlebex.walkies.features.home.clients

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import com.dorlebex.model.firestore.Customer
import com.dorlebex.model.firestore.Pet
import com.dorlebex.model.firestore.formatOwners
import com.dorlebex.ui.components.cards.InfoCard
import com.dorlebex.ui.components.cards.InfoCardData
import com.dorlebex.walkies.utils.AppRepository
import com.dorlebex.walkies.utils.nav.WalkiesNav

/**
 * Adds a card for each pet to the lazy list
 *
 * - [items] List of pets to iterate with [itemsIndexed]
 * - [appRepository] app repository providing navigation
 * - [customer] Customer to which pets belong
 *
 */
internal fun LazyListScope.petCards(
    items: List<Pet>,
    appRepository: AppRepository,
    customer: Customer
) {
    // Pet ids are used as keys, so they must be unique within the list; Compose throws on
    // duplicate keys. A null picture is passed on as an empty string, and the index is unused.
    itemsIndexed(
        items = items,
        key = { _, item -> item.id }
    ) { _, item ->
        InfoCard(
            data = InfoCardData(
                photoUrl = item.picture ?: "",
                title = item.name,
                subtitle = item.formatOwners()
            ),
            onClick = {
                appRepository.navController?.navigate(
                    WalkiesNav.RouteCreator.petDetails(customer.id, item.id, false)
                )
            }
        )
    }
}
