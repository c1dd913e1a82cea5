/*
 * Builds the inbox screen: a two-page pager of conversations and booking requests under a
 * collapsing large app bar whose segmented control switches pages, plus a bottom sheet for
 * starting new messages. Customers are fetched once when the screen enters composition, and the
 * pager is shown only when that response is neither loading nor failed and carries data. On entry
 * the screen also asks for push-notification permission and, if it is granted, passes the
 * messaging token to the view model. The extension at the end counts conversations with unread
 * customer messages for the Messages tab label.
 */
package com.dorlebex.walkies.features.home.inbox

import android.util.Log
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material.icons.rounded.Email
import androidx.compose.material.icons.rounded.Menu
import androidx.compose.material.icons.rounded.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.material3.rememberTopAppBarState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.google.firebase.messaging.FirebaseMessaging
import com.dorlebex.model.firestore.Conversation
import com.dorlebex.network.NetworkResponse
import com.dorlebex.ui.appbar.WalkiesAppBarAction
import com.dorlebex.ui.appbar.WalkiesLargeAppBar
import com.dorlebex.ui.components.buttons.WalkiesExtendedFAB
import com.dorlebex.ui.components.sheet.SheetOption
import com.dorlebex.ui.components.sheet.SheetOptionData
import com.dorlebex.ui.error.FullscreenError
import com.dorlebex.ui.loading.FullscreenLoading
import com.dorlebex.ui.segmented.SegmentedControl
import com.dorlebex.ui.space.SafeNavBarSpace
import com.dorlebex.ui.space.SpaceH
import com.dorlebex.ui.theme.WalkiesTheme
import com.dorlebex.walkies.features.home.inbox.tabs.InboxMessagesPage
import com.dorlebex.walkies.features.home.inbox.tabs.InboxRequestsPage
import com.dorlebex.walkies.features.home.inbox.vm.InboxScreenViewModel
import com.dorlebex.walkies.utils.AppRepository
import com.dorlebex.walkies.utils.permissions.PermissionsUtils
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject

/**
 * Repository and view model come from Koin by default; the repository's navController drives every
 * navigation here, and the view model's flows feed the tabs.
 */
@Composable
fun InboxScreen(
    repository: AppRepository = koinInject(),
    model: InboxScreenViewModel = koinViewModel()
) {

    val context = LocalContext.current

    // Scope bound to this composition, used for sheet hiding and pager scrolling from click
    // callbacks; its jobs are cancelled when the screen leaves composition.
    val coroutineScope = rememberCoroutineScope()

    // Page count 2 must match the two branches (0 and 1) of the pager's when block below.
    val pagerState = rememberPagerState(
        pageCount = { 2 }
    )

    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // Controls whether the sheet is composed at all: the FAB sets it, and dismissal or either
    // sheet option clears it.
    var showBottomSheet by remember { mutableStateOf(false) }

    val appBarState = rememberTopAppBarState()
    // Only collapses on scroll because the Scaffold's modifier routes nested scroll events into
    // this behavior.
    val scrollBehavior = TopAppBarDefaults.exitUntilCollapsedScrollBehavior(appBarState)

    val customersState = model.customersState.collectAsState()

    // Keyed on Unit, so the fetch runs once per entry into composition, not on each recomposition.
    LaunchedEffect(Unit) {
        model.getCustomers()
    }

    // Starts as null, not empty, so the messages page and unreadCount must accept a null list;
    // unreadCount returns 0 for it.
    val conversationsState = model.conversations.collectAsState(initial = null)
    val requestsState = model.requests.collectAsState(initial = emptyList())

    // Registering FCM token with database
    LaunchedEffect(Unit) {

        Log.d("TOKEN_", "Launched")

        // The token is requested only after permission is granted; denial and token failure are
        // just logged, so no token is stored in those cases.
        PermissionsUtils.requestPushNotificationsPermission(
            context = context,
            onPermissionGranted = {

                Log.d("TOKEN_", "Permission Success")

                FirebaseMessaging.getInstance().token
                    .addOnFailureListener {
                        Log.d("TOKEN_", "Failure: " + it.message.toString())
                    }
                    .addOnSuccessListener { token ->
                        Log.d("TOKEN_", "Token received")
                        model.addPushToken(token)
                    }
            },
            onPermissionDenied = {
                Log.d("TOKEN_", "Denied")
            }
        )

    }


    if (showBottomSheet) {

        ModalBottomSheet(
            onDismissRequest = {
                showBottomSheet = false
            },
            sheetState = sheetState,
            containerColor = WalkiesTheme.colors.backgroundDefault,
            contentWindowInsets = { WindowInsets(left = 0.dp, top = 0.dp, right = 0.dp, bottom = 0.dp) }
        ) {

            SheetOption(
                SheetOptionData(
                    title = "Message Client",
                    leading = {
                        Icon(Icons.Rounded.Person, contentDescription = null)
                    },
                    onClick = {
                        coroutineScope.launch {
                            // Hiding first lets the sheet animate out; invokeOnCompletion then
                            // clears the flag and navigates, and it runs even if the hide is
                            // cancelled.
                            sheetState.hide()
                        }.invokeOnCompletion {
                            showBottomSheet = false
                            // With a null navController the click only closes the sheet and
                            // navigates nowhere.
                            repository.navController?.apply {
                                navigate("new_message")
                            }
                        }
                    }
                )
            )

            SheetOption(
                SheetOptionData(
                    title = "Message All Clients",
                    leading = {
                        Icon(Icons.Rounded.Email, contentDescription = null)
                    },
                    onClick = {
                        coroutineScope.launch {
                            sheetState.hide()
                        }.invokeOnCompletion {
                            showBottomSheet = false
                            repository.navController?.apply {
                                navigate("message_all")
                            }
                        }
                    }
                )
            )

            SafeNavBarSpace()

        }

    }

    Scaffold(
        modifier = Modifier.nestedScroll(scrollBehavior.nestedScrollConnection),
        topBar = {
            WalkiesLargeAppBar(
                title = "Inbox",
                containerColor = Color.White,
                navAction = WalkiesAppBarAction(
                    icon = Icons.Rounded.Menu,
                    onClick = {
                        repository.navController?.apply {
                            navigate("settings")
                        }
                    }
                ),
                actions = emptyList(),
                scrollBehavior = scrollBehavior
            ) {

                Column {

                    // onChanged jumps with scrollToPage, without animation. The Requests label
                    // counts distinct groupIDs, so requests with groups A, A, B read "Requests
                    // (2)", which matches the number of rows on the requests page.
                    SegmentedControl(
                        initialSelection = pagerState.currentPage,
                        onChanged = { index ->
                            coroutineScope.launch {
                                pagerState.scrollToPage(index)
                            }
                        },
                        items = listOf(
                            if (conversationsState.value.unreadCount() == 0) "Messages" else "Messages (${conversationsState.value.unreadCount()})",
                            if (requestsState.value.isEmpty()) "Requests" else "Requests (${requestsState.value.distinctBy { it.groupID }.size})"
                        )
                    )

                }

                SpaceH()

            }
        },
        floatingActionButton = {
            if (pagerState.currentPage == 0) {
                // Shown only on page 0, so the new-message sheet can only be opened from the
                // Messages tab.
                WalkiesExtendedFAB(
                    modifier = Modifier,
                    onClick = {
                        showBottomSheet = true
                    },
                    icon = Icons.Rounded.Add,
                    title = "New"
                )
            }
        },
        containerColor = WalkiesTheme.colors.backgroundLight,
        contentWindowInsets = WindowInsets(left = 0.dp, top = 0.dp, right = 0.dp, bottom = 0.dp)
    ) { scaffoldPadding ->

        when (customersState.value) {

            is NetworkResponse.Loading -> FullscreenLoading(Color.White)
            is NetworkResponse.Failure -> FullscreenError()
            else -> {

                // Reached for any response other than Loading or Failure. Null data returns from
                // the content lambda, leaving the body blank.
                val c = customersState.value.data

                if (c == null) return@Scaffold

                HorizontalPager(
                    state = pagerState,
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(top = scaffoldPadding.calculateTopPadding())
                ) { page ->

                    when (page) {

                        0 -> {
                            InboxMessagesPage(list = conversationsState.value, customers = c)
                        }

                        1 -> {

                            // Sorting before distinctBy matters, because distinctBy keeps the
                            // first item per group. Group A with start dates 5 and 2 yields the
                            // request dated 2.
                            val sortedRequests = requestsState.value.sortedBy {
                                it.startDate
                            }

                            val distinctRequests = sortedRequests.distinctBy {
                                it.groupID
                            }

                            InboxRequestsPage(requests = distinctRequests)
                        }

                    }

                }

            }

        }

    }

}

/**
 * Counts conversations with any unread customer messages, not the messages themselves. Counts [0,
 * 3, 1] map to [0, 1, 1] and sum to 2. takeIf sends empty lists to 0, because reduce throws on an
 * empty list.
 */
fun List<Conversation>?.unreadCount(): Int {

    return this?.takeIf {
        it.isNotEmpty()
    }?.map {
        if (it.unreadCustomerMessageCount != 0) 1 else 0
    }?.reduce { total, next -> total + next }?.also {
        // Printed on every call, which is twice per recomposition of the label when the count is
        // nonzero.
        println("COUNT == $it")
    } ?: 0

}
