/*
 * Picks the composable for one pager page from the type of the tab at that index. The pager calls
 * the instance with its scope and page index. The customer, user and view model fixed at
 * construction are handed to the chosen screen, and only the connect screen receives the user and
 * view model. Any tab type outside the three matched cases falls through to a centered title.
 */
package com.dorlebex.walkies.features.home.clients

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.dorlebex.model.firestore.Customer
import com.dorlebex.model.firestore.User
import com.dorlebex.model.ui.tabs.ClientsTabs
import com.dorlebex.walkies.features.home.clients.vm.ClientDetailsScreenViewModel

// Page content of the client details pager: one screen per tab, or the tab title as a placeholder.
@OptIn(ExperimentalFoundationApi::class)
internal class ClientTabsPageContent(
    private val tabs: List<ClientsTabs>,
    private val customer: Customer,
    private val userState: User,
    private val viewModel: ClientDetailsScreenViewModel
) {
    @Composable
    operator fun invoke(
        scope: PagerScope,
        page: Int
    ) {
        // tabs[page] throws IndexOutOfBoundsException for a page outside 0 until tabs.size, so the
        // pager's page count must equal tabs.size.
        when (tabs[page]) {
            is ClientsTabs.Pets -> {
                ClientPetsScreen(customer)
            }

            is ClientsTabs.Owners -> {
                ClientOwnerScreen(customer)
            }

            is ClientsTabs.Connect -> {
                ClientConnectScreen(
                    customer,
                    userState,
                    viewModel
                )
            }

            else -> {
                // The box fills the whole page, so the title lands at the page center rather than
                // at the top corner.
                Box(
                    modifier = Modifier.fillMaxSize()
                ) {
                    // Modifier.align is available only inside the Box content scope.
                    Text(
                        modifier = Modifier.align(Alignment.Center),
                        text = tabs[page].title
                    )
                }
            }
        }
    }
}
