/*
 * Shows the client list with search, an add-client sheet and navigation. The screen collects three
 * state flows from the view model and asks it to load clients once. It swaps between a collapsing
 * large app bar and a search bar. It opens a bottom sheet offering manual entry or a join link.
 * ClientsContent uses both the filtered and the full responses to choose between a spinner, an
 * empty illustration and the list. formatNames joins a customer's primary and optional secondary
 * names.
 */
package com.dorlebex.walkies.features.home.clients

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material.icons.rounded.AddLink
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.EditNote
import androidx.compose.material.icons.rounded.Menu
import androidx.compose.material.icons.rounded.Search
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.material3.rememberTopAppBarState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.rememberCoroutineScope
import com.dorlebex.model.firestore.Customer
import com.dorlebex.network.NetworkResponse
import com.dorlebex.ui.appbar.WalkiesAppBarAction
import com.dorlebex.ui.appbar.WalkiesLargeAppBar
import com.dorlebex.ui.appbar.WalkiesSmallAppBar
import com.dorlebex.ui.components.buttons.WalkiesExtendedFAB
import com.dorlebex.ui.components.sheet.SheetOption
import com.dorlebex.ui.components.sheet.SheetOptionData
import com.dorlebex.ui.loading.FullscreenLoading
import com.dorlebex.ui.space.SafeNavBarSpace
import com.dorlebex.ui.space.SpaceH
import com.dorlebex.ui.theme.WalkiesTheme
import com.dorlebex.walkies.features.home.clients.vm.ClientsScreenViewModel
import com.dorlebex.walkies.utils.AppRepository
import com.dorlebex.walkies.utils.nav.WalkiesNav
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ClientsScreen(
    model: ClientsScreenViewModel = koinViewModel(),
    repository: AppRepository = koinInject(),
) {

    // Kept as the State object rather than unwrapped with by, and passed whole to
    // ClientsSearchBar.
    val searchTerm = model.searchTermState.collectAsState()
    val clients by model.customerState.collectAsState()
    val filteredCustomers by model.filteredCustomersState.collectAsState()

    var searchVisible by remember { mutableStateOf(false) }

    // The Unit key makes this run once when the screen enters composition, not on each
    // recomposition; leaving and re-entering the screen loads again.
    LaunchedEffect(Unit) { model.getClients() }

    val topAppBarScrollState = rememberTopAppBarState()
    // Only this behavior is wired into the Scaffold's nestedScroll, so scrolling the list
    // collapses the large bar and pulling back expands it.
    val topAppBarExpandedScrollBehavior = TopAppBarDefaults.exitUntilCollapsedScrollBehavior(topAppBarScrollState)
    // A pinned behavior keeps the search bar in place instead of scrolling it away.
    val searchAppBarScrollBehavior = TopAppBarDefaults.pinnedScrollBehavior()
    val keyboardController = LocalSoftwareKeyboardController.current
    var showBottomSheet by remember { mutableStateOf(false) }
    // Skipping the partial state means the sheet opens straight to full height.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val scope = rememberCoroutineScope()
    val context = LocalContext.current

    // The sheet exists only while the flag is true; dismissing clears the flag, which removes it
    // from composition.
    if (showBottomSheet) {
        ModalBottomSheet(
            onDismissRequest = { showBottomSheet = false },
            sheetState = sheetState,
            containerColor = WalkiesTheme.colors.backgroundMedium,
            contentWindowInsets = { WindowInsets(0.dp) }
        ) {
            SheetOption(
                SheetOptionData(
                    Icons.Rounded.EditNote,
                    title = "Manual Entry",
                    subtitle = "Enter their info yourself",
                    onClick = {
                        scope.launch { sheetState.hide() }.invokeOnCompletion {
                            // This runs in the completion callback of the hide animation, so the
                            // sheet slides out before it is removed and before navigation starts;
                            // "NEW" is the id passed to the update route here.
                            showBottomSheet = false
                            repository.navController?.navigate(WalkiesNav.RouteCreator.updateClient("NEW"))
                        }
                    }
                )
            )
            SheetOption(
                SheetOptionData(
                    Icons.Rounded.AddLink,
                    title = "Send Link",
                    subtitle = "Let them add their own info with the client app",
                    onClick = {
                        scope.launch { sheetState.hide() }.invokeOnCompletion {
                            showBottomSheet = false
                            // The completion callback is not a coroutine, so the share call runs
                            // in a fresh launch from the same remembered scope.
                            scope.launch {
                                shareClientJoinLink(model, context, repository)
                            }
                        }
                    }
                )
            )
            // Window insets are zeroed for this sheet, so the bottom spacing comes from this
            // spacer.
            SafeNavBarSpace()
        }
    }

    // Zero content insets mean the padding handed to the content comes from the Scaffold's bars
    // and FAB rather than from system bars.
    Scaffold(
        modifier = Modifier.nestedScroll(topAppBarExpandedScrollBehavior.nestedScrollConnection),
        topBar = {
            if (searchVisible) {
                // Closing search clears the term in the model, hides the keyboard, then drops back
                // to the large bar. Without the reset, the old filter would stay applied once the
                // search bar is gone.
                WalkiesSmallAppBar(
                    "Search",
                    titleComposable = { ClientsSearchBar(model, searchTerm) },
                    containerColor = Color.White,
                    navAction = WalkiesAppBarAction(
                        Icons.Rounded.Close,
                        onClick = {
                            model.updateSearchTerm("")
                            keyboardController?.hide()
                            searchVisible = false
                        }
                    ),
                    actions = emptyList(),
                    scrollBehavior = searchAppBarScrollBehavior
                )
            } else {
                // Both actions go through the nullable navController, so a tap does nothing while
                // it is null; the search action only flips the flag that swaps in the search bar.
                WalkiesLargeAppBar(
                    title = "Clients",
                    containerColor = Color.White,
                    navAction = WalkiesAppBarAction(
                        Icons.Rounded.Menu,
                        onClick = { repository.navController?.navigate("settings") }
                    ),
                    actions = listOf(
                        WalkiesAppBarAction(
                            Icons.Rounded.Search,
                            onClick = { searchVisible = true }
                        )
                    ),
                    scrollBehavior = topAppBarExpandedScrollBehavior
                )
            }
        },
        floatingActionButton = {
            WalkiesExtendedFAB(
                modifier = Modifier,
                onClick = { showBottomSheet = true },
                icon = Icons.Rounded.Add,
                title = "Add Client"
            )
        },
        contentWindowInsets = WindowInsets(0.dp)
    ) { paddingValues ->
        ClientsContent(filteredCustomers, model, repository, clients, paddingValues)
    }
}

/**
 * The client rows under the app bar: a spinner while loading, an illustration when there are no
 * clients at all, otherwise the (searched) list, with room at the end to scroll clear of the FAB.
 */
@Composable
fun ClientsContent(
    filtered: NetworkResponse<List<Customer>>,
    model: ClientsScreenViewModel,
    repository: AppRepository,
    clients: NetworkResponse<List<Customer>>,
    padding: PaddingValues
) {
    // A null payload in the filtered response is treated as still loading, whatever the full
    // response holds.
    val list = filtered.data
    when {
        list == null -> FullscreenLoading(WalkiesTheme.colors.backgroundLight)
        // Emptiness is judged on the full client list, not the filtered one. For example, with 3
        // clients and a search matching none, this branch is skipped and the list shows only the
        // trailing spacer.
        clients.data.isNullOrEmpty() -> Column(
            modifier = Modifier.fillMaxSize().padding(padding).padding(horizontal = 24.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                painterResource(com.dorlebex.ui.R.drawable.illo_clients_light),
                contentDescription = null,
                modifier = Modifier.fillMaxWidth(0.7f).padding(top = 32.dp)
            )
            SpaceH(24.dp)
            Text("Add a client to get started", style = WalkiesTheme.typography.paragraphSmall)
        }
        else -> LazyColumn(modifier = Modifier.fillMaxSize(), contentPadding = padding) {
            // Rows are keyed by Customer id so item state follows each customer when the list
            // changes; LazyColumn requires these keys to be unique within the list.
            items(
                count = list.size,
                key = ItemsIndexedKey({ _, item -> (item as Customer).id }, list),
                contentType = ItemsIndexedContentType(list)
            ) { index -> ItemsIndexedContent(list, model, repository)(this, index) }
            // Extra room after the last row lets it scroll clear of the floating button.
            item { SpaceH(160.dp) }
        }
    }
}

/**
 * @return a String of format "Firstname1 Lastname1 & Firstname2 Lastname2"
 */
fun Customer.formatNames(): String {
    // The single-name form is used only when both secondary fields are null. For example, Jo Li
    // with secondary Ana Ko gives "Jo Li & Ana Ko".
    return if (secondaryFirstName == null && secondaryLastName == null)
        "$firstName $lastName"
    else
        "$firstName $lastName & $secondaryFirstName $secondaryLastName"
}
