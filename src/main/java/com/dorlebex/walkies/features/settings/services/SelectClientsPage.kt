/*
 * Shows a screen where the user picks clients by ticking them in a list, backed by a view model
 * that supplies both the client list and the set of selected client ids as observable state.
 * Loading of the clients starts once, when the screen first composes, and the screen then renders
 * a loading view, an error view, an empty-state message or the checkable list, depending on the
 * current response. Tapping a row or its checkbox flips that client's selection in the view model,
 * and the Done button asks the view model to update customers before navigating back.
 */
package com.dorlebex.walkies.features.settings.services

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberTopAppBarState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.dorlebex.core.list.formatToString
import com.dorlebex.network.NetworkResponse
import com.dorlebex.ui.appbar.WalkiesAppBarAction
import com.dorlebex.ui.appbar.WalkiesSmallAppBar
import com.dorlebex.ui.components.buttons.WalkiesExtendedFAB
import com.dorlebex.ui.components.cards.InfoCard
import com.dorlebex.ui.components.cards.InfoCardData
import com.dorlebex.ui.components.checkbox.WalkiesCheckbox
import com.dorlebex.ui.error.FullscreenError
import com.dorlebex.ui.loading.FullscreenLoading
import com.dorlebex.ui.space.SpaceH
import com.dorlebex.ui.theme.WalkiesTheme
import com.dorlebex.walkies.features.home.clients.formatNames
import com.dorlebex.walkies.features.settings.services.vm.SelectClientsPageViewModel
import com.dorlebex.walkies.utils.AppRepository
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject

/**
 * Both dependencies default to Koin lookups, so callers normally pass nothing; tests or previews
 * can pass their own repository and view model instead.
 */
@Composable
fun SelectClientsPage(
    appRepository: AppRepository = koinInject(),
    viewModel: SelectClientsPageViewModel = koinViewModel(),
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // The scroll behaviour is created here and handed to the app bar, so it stays remembered
    // across recompositions of this page.
    val scrollBehavior = TopAppBarDefaults.exitUntilCollapsedScrollBehavior(rememberTopAppBarState())
    
    // Collecting as state makes the page recompose whenever the view model publishes a new network
    // response.
    val clients by viewModel.customersState.collectAsState()
    // Selection is held as customer ids, so a row is shown as checked only when its id is found in
    // this collection.
    val selectedCustomers by viewModel.selectedCustomerIds.collectAsState()

    // Keyed on Unit, this runs on the first composition only and is not repeated on
    // recompositions; it runs again only if the page leaves and re-enters composition.
    LaunchedEffect(Unit) {
        viewModel.getClients()
    }

    Scaffold(
        modifier = Modifier.imePadding(),
        topBar = {
            WalkiesSmallAppBar(
                title = "Select Clients",
                containerColor = Color.White,
                navAction = WalkiesAppBarAction(Icons.Rounded.ArrowBack, onClick = {
                    appRepository.navController?.popBackStack()
                }),
                actions = emptyList(),
                scrollBehavior = scrollBehavior
            )
        },
        floatingActionButton = {
            WalkiesExtendedFAB(
                modifier = Modifier,
                title = "Done",
                icon = Icons.Rounded.Check,
                onClick = {
                    viewModel.updateCustomers()
                    appRepository.navController?.popBackStack()
                }
            )
        }
    ) { padding ->
        when(clients) {
            is NetworkResponse.Loading -> {
                // While the request is in flight, the whole content area is replaced by a
                // full-screen loading indicator.
                FullscreenLoading(Color.White)
            }
            is NetworkResponse.Failure -> {
                // On failure, only an error view is shown; nothing here retries the request.
                FullscreenError()
            }
            else -> {
                // Any other response falls through to its data; if that data is null, nothing is
                // drawn in the content area.
                clients.data?.let { response ->
                    if (response.isEmpty()) {
                        // For an empty list, the box keeps clear of the scaffold's bottom inset,
                        // and the column inside it applies the top inset, so the message is not
                        // hidden under the app bar.
                        Box(Modifier
                            .fillMaxSize()
                            .padding(bottom = padding.calculateBottomPadding())) {
                            // The column is centred in the box, and both texts fill its width with
                            // centred alignment, so each line is centred on screen.
                            Column(
                                Modifier
                                    .align(Alignment.Center)
                                    .fillMaxWidth()
                                    .padding(top = padding.calculateTopPadding()),
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start
                            ) {
                                Text(
                                    text = "Add clients",
                                    modifier = Modifier.fillMaxWidth(),
                                    textAlign = TextAlign.Center,
                                    style = WalkiesTheme.typography.titleRegular
                                )
                                SpaceH(4.dp)
                                Text(
                                    text = "Add your clients and their pets to get started.",
                                    modifier = Modifier.fillMaxWidth(),
                                    textAlign = TextAlign.Center,
                                    style = WalkiesTheme.typography.paragraphSmall
                                )
                            }
                        }
                    } else {
                        // The list applies only the top inset and a white background; items at the
                        // end may scroll beneath the floating Done button.
                        LazyColumn(
                            modifier = Modifier
                                .fillMaxSize()
                                .padding(top = padding.calculateTopPadding())
                                .background(Color.White),
                        ) {
                            // A leading 8 dp spacer item separates the first card from the app
                            // bar.
                            item {
                                SpaceH(8.dp)
                            }
                            // Each card uses an empty photo URL when the customer has no picture,
                            // and both the card click and the checkbox call toggleCustomer with
                            // the same id, so either one flips that client's selection.
                            items(
                                items = response
                            ) { customer ->
                                InfoCard(
                                    data = InfoCardData(
                                        photoUrl = customer.picture ?: "",
                                        title = customer.formatNames(),
                                        subtitle = customer.pets.formatToString(),
                                        trailing = {
                                            val contains = selectedCustomers.contains(customer.id)
                                            WalkiesCheckbox(checked = contains, onCheckChanged = {
                                                viewModel.toggleCustomer(customer.id)
                                            })
                                        }
                                    ),
                                    onClick = {
                                        viewModel.toggleCustomer(customer.id)
                                    }
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
