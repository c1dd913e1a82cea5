/*
 * Lets the user pick a client to start a message with. On first composition it asks the injected
 * view model to load customers, then draws from the collected customersState: a white full-screen
 * spinner while loading, an error screen on failure, and otherwise the customers whose linked or
 * secondaryLinked flag is set. An empty filtered list shows a centred prompt to add clients, and a
 * non-empty one shows a scrollable list of cards. A tapped card and the back arrow both act
 * through the repository's nullable navController, so neither does anything while that controller
 * is null.
 */
package com.dorlebex.walkies.features.home.inbox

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
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.dorlebex.core.list.formatToString
import com.dorlebex.network.NetworkResponse
import com.dorlebex.ui.appbar.WalkiesAppBarAction
import com.dorlebex.ui.appbar.WalkiesSmallAppBar
import com.dorlebex.ui.components.cards.InfoCard
import com.dorlebex.ui.components.cards.InfoCardData
import com.dorlebex.ui.error.FullscreenError
import com.dorlebex.ui.loading.FullscreenLoading
import com.dorlebex.ui.space.SpaceH
import com.dorlebex.ui.theme.WalkiesTheme
import com.dorlebex.walkies.features.home.clients.formatNames
import com.dorlebex.walkies.features.home.inbox.vm.NewMessageViewModel
import com.dorlebex.walkies.utils.AppRepository
import com.dorlebex.walkies.utils.nav.WalkiesNav
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject

/**
 * Both parameters default to Koin lookups, so callers can pass their own repository or view model
 * in place of the injected ones.
 */
@Composable
fun NewMessagePage(
    repository: AppRepository = koinInject(),
    model: NewMessageViewModel = koinViewModel()
) {
    rememberCoroutineScope()
    // The pinned behaviour keeps the app bar in place. Its nested-scroll connection is attached to
    // the Scaffold below so that the bar receives the list's scroll events.
    val scrollBehavior =
        TopAppBarDefaults.pinnedScrollBehavior(rememberTopAppBarState())
    // Each new value emitted by the view model recomposes the page, and the when below then picks
    // which branch to draw.
    val customersState by model.customersState.collectAsState()

    // The Unit key runs the load once when the page enters composition, not on every
    // recomposition. Leaving the page and coming back starts a fresh load.
    LaunchedEffect(Unit) {
        model.getCustomers()
    }

    Scaffold(
        modifier = Modifier
            .nestedScroll(scrollBehavior.nestedScrollConnection)
            .imePadding(),
        topBar = {
            WalkiesSmallAppBar(
                title = "New Message",
                containerColor = Color.White,
                navAction = WalkiesAppBarAction(
                    icon = Icons.Rounded.ArrowBack,
                    onClick = {
                        repository.navController?.popBackStack()
                    }
                ),
                actions = emptyList(),
                scrollBehavior = scrollBehavior
            )
        }
    ) { innerPadding ->
        when (customersState) {
            is NetworkResponse.Loading -> {
                // The innerPadding is not applied here, so the spinner covers the whole area under
                // the app bar.
                FullscreenLoading(
                    background = Color.White
                )
            }

            is NetworkResponse.Failure -> {
                FullscreenError()
            }

            else -> {
                // This branch handles every state that is neither Loading nor Failure. If data is
                // null, customersData is null and the also block is skipped, leaving the content
                // area empty. For example, customers flagged (linked, secondaryLinked) as
                // (true,false), (false,true) and (false,false) keep only the first two.
                val customersData = customersState.data?.filter { it.linked || it.secondaryLinked }
                customersData?.also {
                    when {
                        it.isEmpty() -> {
                            // The bottom inset is applied to the Box and the top inset to the
                            // Column, so the text is centred within the space between the bars
                            // rather than the whole screen.
                            Box(
                                Modifier
                                    .fillMaxSize()
                                    .padding(horizontal = 16.dp)
                                    .padding(bottom = innerPadding.calculateBottomPadding())
                            ) {
                                Column(
                                    Modifier
                                        .align(Alignment.Center)
                                        .fillMaxWidth()
                                        .padding(top = innerPadding.calculateTopPadding()),
                                    verticalArrangement = Arrangement.Top,
                                    horizontalAlignment = Alignment.Start
                                ) {
                                    Text(
                                        "Add clients",
                                        modifier = Modifier.fillMaxWidth(),
                                        textAlign = TextAlign.Center,
                                        style = WalkiesTheme.typography.titleRegular
                                    )
                                    SpaceH(4.dp)
                                    Text(
                                        "Add your clients and their pets to get started. They also need to have the Journal app and be connected.",
                                        modifier = Modifier.fillMaxWidth(),
                                        textAlign = TextAlign.Center,
                                        style = WalkiesTheme.typography.paragraphSmall
                                    )
                                }
                            }
                        }

                        else -> {
                            // Only the top inset is applied here, so the last cards can scroll
                            // under any bottom inset.
                            Column(
                                Modifier
                                    .padding(top = innerPadding.calculateTopPadding())
                                    .fillMaxSize()
                                    .background(Color.White)
                            ) {
                                // weight(1f) lets the list take all the height that is left in the
                                // Column, which is what makes it scroll inside the screen.
                                LazyColumn(modifier = Modifier.weight(1f)) {
                                    // Together with the trailing item, this spacer adds 16dp
                                    // before the first card and after the last one, keeping them
                                    // off the screen edges.
                                    item {
                                        SpaceH(16.dp)
                                    }
                                    items(it) {
                                        // The card's title comes from the customer's formatted
                                        // names and its subtitle from their pets list. A missing
                                        // picture is passed as an empty string.
                                        val title = it.formatNames()
                                        val subtitle = it.pets.formatToString()
                                        InfoCard(
                                            data = InfoCardData(
                                                photoUrl = it.picture ?: "",
                                                title = title,
                                                subtitle = subtitle
                                            ),
                                            onClick = {
                                                repository.navController?.navigate(
                                                    WalkiesNav.RouteCreator.inboxConversation(
                                                        customerId = it.id,
                                                        customerName = it.formatNames()
                                                    )
                                                ) {
                                                    // Before the conversation route is pushed, every
                                                    // entry above "home" is popped while home itself is
                                                    // kept. Back from the conversation therefore returns
                                                    // to home instead of to this page.
                                                    popUpTo("home") {
                                                        inclusive = false
                                                    }
                                                }
                                            }
                                        )
                                    }
                                    item {
                                        SpaceH(16.dp)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
