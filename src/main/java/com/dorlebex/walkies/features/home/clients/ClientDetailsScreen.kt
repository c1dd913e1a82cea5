/*
 * Shows one client's details as a three-page pager of pets, owners and connection status under an
 * app bar, with the customer loaded through a view model that Koin resolves with the given id. The
 * view model's customerState drives everything: while it is null, neither the pager nor the
 * add-pet sheet's options are composed. A floating button shown only on the pets page opens a
 * sheet of pet types, and each option hides the sheet and then navigates to the add-pet route with
 * the customer's id and that type's ordinal. The owners page opens call and text actions through a
 * sheet that holds a phone number. The connect page asks the view model for a share link using the
 * current user's company id. Deleting is confirmed in a dialog and then pops back.
 */
package com.dorlebex.walkies.features.home.clients

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material.icons.rounded.Link
import androidx.compose.material.icons.rounded.LinkOff
import androidx.compose.material.icons.rounded.Phone
import androidx.compose.material.icons.rounded.Sms
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SheetValue
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.material3.rememberTopAppBarState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.dorlebex.core.link.ShareUtils
import com.dorlebex.model.firestore.Customer
import com.dorlebex.model.firestore.PetType
import com.dorlebex.model.firestore.User
import com.dorlebex.model.ui.AnimatableViewType
import com.dorlebex.model.ui.tabs.ClientsTabs
import com.dorlebex.ui.animation.AnimatableView
import com.dorlebex.ui.card.ListCardItem
import com.dorlebex.ui.card.ListCard
import com.dorlebex.ui.components.buttons.WalkiesExtendedFAB
import com.dorlebex.ui.components.cards.FlatRoundedCard
import com.dorlebex.ui.components.sheet.SheetOption
import com.dorlebex.ui.components.sheet.SheetOptionData
import com.dorlebex.ui.space.SafeNavBarSpace
import com.dorlebex.ui.space.SpaceH
import com.dorlebex.ui.text.SectionHeader
import com.dorlebex.ui.theme.WalkiesTheme
import com.dorlebex.walkies.features.home.clients.vm.ClientDetailsScreenViewModel
import com.dorlebex.walkies.utils.AppRepository
import com.dorlebex.walkies.utils.nav.WalkiesNav
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject
import org.koin.core.parameter.parametersOf
import com.dorlebex.ui.dialog.WalkiesAlertDialog

/**
 * Entry screen for one client: the id is passed to Koin as the view model's parameter and is also
 * handed to the app bar, and the screen owns the sheet and delete-dialog flags that its children
 * toggle.
 */
@Composable
fun ClientDetailsScreen(
    id: String,
    viewModel: ClientDetailsScreenViewModel = koinViewModel { parametersOf(id) },
    appRepository: AppRepository = koinInject()
) {
    // The list order fixes the page indices: page 0 is Pets, which the floating-button check below
    // relies on, and the pager's page count is this list's size of 3.
    val tabs = listOf(ClientsTabs.Pets, ClientsTabs.Owners, ClientsTabs.Connect)
    val pagerState = rememberPagerState { tabs.size }
    // One scope serves the sheet options' hide animations and is also passed to the app bar, so
    // its launched work is cancelled when this screen leaves composition.
    val c = rememberCoroutineScope()
    val showDeleteDialog = remember { mutableStateOf(false) }
    // Passed only to the connect page, where its companyID is needed before a link can be created.
    val user = viewModel.userState

    // Keyed on Unit, so the load runs once when the screen enters composition and not on
    // recomposition; leaving and returning to the screen loads again.
    LaunchedEffect(Unit) {
        viewModel.getCustomer()
    }

    // Recomposes the screen on each emission; a null value is treated everywhere below as "not
    // loaded yet", and nothing customer-specific is drawn.
    val c2Data = viewModel.customerState.collectAsState()
    // Together, skipPartiallyExpanded and a confirmValueChange that rejects PartiallyExpanded keep
    // the sheet either hidden or fully expanded, never half open.
    val modalSheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true,
        confirmValueChange = { it != SheetValue.PartiallyExpanded }
    )
    // Only decides whether the sheet is composed; the floating button sets it to true and a swipe
    // or outside tap clears it through onDismissRequest.
    val showBottomSheet = remember { mutableStateOf(false) }

    if (showBottomSheet.value) {
        ModalBottomSheet(
            onDismissRequest = {
                showBottomSheet.value = false
            },
            sheetState = modalSheetState,
            containerColor = WalkiesTheme.colors.backgroundMedium,
            contentWindowInsets = { WindowInsets(0.dp) }
        ) {
            // Read once here, so each option's click captures this customer's id rather than
            // reading the state at click time.
            val cC = c2Data.value
            if (cC != null) {
                // Each option hides the sheet first, then opens the add-pet flow for its pet type
                SheetOption(
                    SheetOptionData(
                        icon = null,
                        title = "Dog",
                        onClick = {
                            c.launch {
                                modalSheetState.hide()
                            }.invokeOnCompletion {
                                // Runs in invokeOnCompletion, so navigation waits until the hide
                                // animation's coroutine ends, including when that coroutine is
                                // cancelled. If navController is null, nothing happens. The pet
                                // type travels as its enum ordinal, so reordering PetType changes
                                // the number sent for every option.
                                appRepository.navController?.navigate(
                                    WalkiesNav.RouteCreator.addPet(
                                        cC.id,
                                        "EMPTY",
                                        PetType.dog.ordinal
                                    )
                                )
                            }

                        }
                    )
                )
                SheetOption(
                    SheetOptionData(
                        icon = null,
                        title = "Cat",
                        onClick = {
                            c.launch {
                                modalSheetState.hide()
                            }.invokeOnCompletion {
                                appRepository.navController?.navigate(
                                    WalkiesNav.RouteCreator.addPet(
                                        cC.id,
                                        "EMPTY",
                                        PetType.cat.ordinal
                                    )
                                )
                            }
                        }
                    )
                )
                SheetOption(
                    SheetOptionData(
                        icon = null,
                        title = "Bird",
                        onClick = {
                            c.launch {
                                modalSheetState.hide()
                            }.invokeOnCompletion {
                                appRepository.navController?.navigate(
                                    WalkiesNav.RouteCreator.addPet(
                                        cC.id,
                                        "EMPTY",
                                        PetType.bird.ordinal
                                    )
                                )
                            }
                        }
                    )
                )
                SheetOption(
                    SheetOptionData(
                        icon = null,
                        title = "Fish",
                        onClick = {
                            c.launch {
                                modalSheetState.hide()
                            }.invokeOnCompletion {
                                appRepository.navController?.navigate(
                                    WalkiesNav.RouteCreator.addPet(
                                        cC.id,
                                        "EMPTY",
                                        PetType.fish.ordinal
                                    )
                                )
                            }
                        }
                    )
                )

                SheetOption(
                    SheetOptionData(
                        icon = null,
                        title = "Reptile",
                        onClick = {
                            c.launch {
                                modalSheetState.hide()
                            }.invokeOnCompletion {
                                appRepository.navController?.navigate(
                                    WalkiesNav.RouteCreator.addPet(
                                        cC.id,
                                        "EMPTY",
                                        PetType.reptile.ordinal
                                    )
                                )
                            }
                        }
                    )
                )

                SheetOption(
                    SheetOptionData(
                        icon = null,
                        title = "Horse",
                        onClick = {
                            c.launch {
                                modalSheetState.hide()
                            }.invokeOnCompletion {
                                appRepository.navController?.navigate(
                                    WalkiesNav.RouteCreator.addPet(
                                        cC.id,
                                        "EMPTY",
                                        PetType.horse.ordinal
                                    )
                                )
                            }
                        }
                    )
                )

                SheetOption(
                    SheetOptionData(
                        icon = null,
                        title = "Small pet",
                        onClick = {
                            c.launch {
                                modalSheetState.hide()
                            }.invokeOnCompletion {
                                appRepository.navController?.navigate(
                                    WalkiesNav.RouteCreator.addPet(
                                        cC.id,
                                        "EMPTY",
                                        PetType.small.ordinal
                                    )
                                )
                            }
                        }
                    )
                )

                // The sheet's contentWindowInsets is zero, so it adds no insets of its own; this
                // trailing space is the only gap below the last option.
                SafeNavBarSpace()
            }

        }
    }

    // On confirm, the dialog flag is cleared first, then the delete is requested and the screen
    // pops back straight away. The pop does not wait for any result from deleteCustomer.
    if (showDeleteDialog.value) {
        WalkiesAlertDialog(
            title = "Delete client?",
            text = "Are you sure you want to delete this client?",
            confirmText = "Delete",
            onConfirm = {
                showDeleteDialog.value = false
                viewModel.deleteCustomer()
                appRepository.navController?.popBackStack()
            },
            dismissText = "Cancel",
            onDismiss = { showDeleteDialog.value = false },
            onDismissRequest = { showDeleteDialog.value = false }
        )
    }

    // Pinned behaviour keeps the app bar in place. Wiring its nestedScrollConnection into the
    // Scaffold below lets the bar react to scrolling in any page's list.
    val scrollBehavior = TopAppBarDefaults.pinnedScrollBehavior(rememberTopAppBarState())

    // The app bar gets the same delete-dialog flag, pager state, tabs and scope that this screen
    // uses, so a change on either side acts on shared state.
    Scaffold(
        modifier = Modifier.nestedScroll(
            scrollBehavior.nestedScrollConnection
        ),
        topBar = {
            ClientDetailsAppBar(
                appRepository,
                id,
                scrollBehavior,
                showDeleteDialog,
                pagerState,
                tabs,
                c
            )
        },
        floatingActionButton = {
            if (pagerState.currentPage == 0) {
                // Only opens the pet-type sheet; the actual navigation happens from the sheet
                // options once the customer is loaded.
                WalkiesExtendedFAB(
                    modifier = Modifier,
                    onClick = {
                        showBottomSheet.value = true
                    },
                    icon = Icons.Rounded.Add,
                    title = "Add Pet"
                )
            }
        },
    ) { padding ->
        Column(modifier = Modifier
            .fillMaxSize()
            .padding(top = padding.calculateTopPadding())) {
            // Only the top padding is applied; each page adds its own bottom spacing.
            val cC = c2Data.value
            if (cC != null) {
                // The when covers all three tabs in the list, and each page receives the same
                // loaded customer snapshot.
                HorizontalPager(pagerState) { page ->
                    when (tabs[page]) {
                        ClientsTabs.Pets -> ClientPetsScreen(cC)
                        ClientsTabs.Owners -> ClientOwnerScreen(cC)
                        ClientsTabs.Connect -> ClientConnectScreen(cC, user, viewModel)
                    }
                }
            }
        }
    }


}

/**
 * Shows an illustrated empty state when the customer has no pets, otherwise a list of pet cards
 * below a 72dp top spacer.
 */
@Composable
fun ClientPetsScreen(
    customer: Customer,
    repository: AppRepository = koinInject()
) {

    if (customer.pets.isEmpty()) {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
            Column(
                modifier = Modifier
                    .padding(horizontal = 24.dp)
                    .fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Keeps the floating illustration at 70% of the column's width and 32dp from the
                // top.
                AnimatableView(
                    AnimatableViewType.FLOAT,
                    modifier = Modifier
                        .fillMaxWidth(0.7f)
                        .padding(top = 32.dp)
                ) {
                    Image(
                        painterResource(com.dorlebex.ui.R.drawable.illo_pets),
                        contentDescription = null
                    )
                }
                SpaceH(24.dp)
                Text(
                    "Add a pet to get started",
                    style = WalkiesTheme.typography.paragraphSmall
                )
            }
        }
    } else {
        // The white background and the 72dp first item keep the first card clear of the area above
        // the list.
        LazyColumn(modifier = Modifier
            .fillMaxSize()
            .background(Color.White)) {
            item {
                SpaceH(72.dp)
            }
            // One card per pet, keyed by the pet's id.
            petCards(customer.pets, repository, customer)
        }
    }
}

/**
 * Lists owner details, and shows a contact sheet whenever a child sets the shared phone-number
 * state to a non-null value.
 */
@Composable
fun ClientOwnerScreen(
    customer: Customer,
    repository: AppRepository = koinInject()
) {
    // Captured here because the sheet's clicks run outside composition, where LocalContext cannot
    // be read.
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    val modalBottomSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    // Holds the phone number the contact sheet acts on; null hides the sheet
    val showBottomSheet = remember { mutableStateOf<String?>(null) }

    // Unlike the add-pet sheet, no sheet state is passed, so this sheet uses its own default state
    // and not the one remembered above.
    if (showBottomSheet.value != null) {
        ModalBottomSheet(
            onDismissRequest = {
                showBottomSheet.value = null
            },
            containerColor = WalkiesTheme.colors.backgroundMedium,
            contentWindowInsets = { WindowInsets(0.dp) }
        ) {
            // ACTION_DIAL only opens the dialer with the number filled in and does not place the
            // call. Uri.fromParts("tel", "5550100", null) yields tel:5550100. The state is cleared
            // after the activity starts, which removes the sheet.
            SheetOption(
                SheetOptionData(icon = Icons.Rounded.Phone, title = "Call", onClick = {
                    context.startActivity(
                        Intent(
                            Intent.ACTION_DIAL,
                            Uri.fromParts("tel", showBottomSheet.value ?: "", null)
                        )
                    )
                    showBottomSheet.value = null
                })
            )

            // ACTION_VIEW with an sms: URI hands the number to a messaging app; an empty string is
            // used if the state was already cleared.
            SheetOption(
                SheetOptionData(icon = Icons.Rounded.Sms, title = "Text", onClick = {
                    context.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.fromParts("sms", showBottomSheet.value ?: "", null)
                        )
                    )
                    showBottomSheet.value = null
                })
            )

            SafeNavBarSpace()
        }
    }

    // Items are stacked in order: the 72dp spacer, the owner rows, the section item and a bottom
    // nav-bar space.
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .background(WalkiesTheme.colors.backgroundLight)
    ) {
        item {
            SpaceH(72.dp)
        }

        // This overload gets only the customer and repository.
        item {
            ClientOwnerItem(
                customer,
                repository
            )
        }

        // This overload also gets the scope, context and phone-number state, and its result is
        // invoked inside with.
        item {
            with(ClientOwnerItem(
                customer,
                repository,
                coroutineScope,
                context,
                showBottomSheet
            )) { invoke() }
        }

        // Shares the same phone-number state, so setting it from this item opens the contact sheet
        // above.
        item {
            OwnerSectionItem(
                customer,
                repository,
                coroutineScope,
                context,
                showBottomSheet
            )
        }

        item { SafeNavBarSpace() }
    }
}

/**
 * Shows whether each of the customer's two owner slots is linked. For an unlinked slot, a tap
 * requests a link from the view model and shares it through the system share flow.
 */
@Composable
fun ClientConnectScreen(customer: Customer, user: User?, viewModel: ClientDetailsScreenViewModel) {
    val context = LocalContext.current
    Column(modifier = Modifier
        .fillMaxSize()
        .background(WalkiesTheme.colors.backgroundLight)) {
        SpaceH()
        FlatRoundedCard(Modifier.padding(horizontal = WalkiesTheme.dimens.large)) {

            // Centred, semi-bold notice with 17dp padding, shown above the owner list whatever the
            // link state.
            Text(
                "This customer's details wont be shareable by the app at the moment.",
                style = WalkiesTheme.typography.paragraphSmall.copy(
                    fontWeight = FontWeight.SemiBold
                ),
                textAlign = TextAlign.Center,
                modifier = Modifier
                    .padding(17.dp)
                    .fillMaxWidth()
            )
        }

        SectionHeader(text = "Owners")

        // Icon, tint and subtext for each row come from one flag: linked gives the Link icon,
        // positive tint and "Connected"; unlinked gives LinkOff, primary tint and "Not Connected".
        ListCard(
            modifier = Modifier.padding(horizontal = WalkiesTheme.dimens.large),
            listOf(
                ListCardItem(
                    title = "Owner 1",
                    vector = if (customer.linked) Icons.Rounded.Link else Icons.Rounded.LinkOff,
                    iconTint = if (customer.linked) WalkiesTheme.colors.positive else WalkiesTheme.colors.primary,
                    subText = if (customer.linked) "Connected" else "Not Connected",
                    onClick = if (!customer.linked) {
                        {
                            // A linked owner gets a null onClick. An unlinked one only calls the
                            // view model when both the user and its companyID are non-null;
                            // otherwise the tap does nothing. The link reaches ShareUtils only
                            // through onSuccess.
                            user?.companyID?.let { companyIdX ->
                                viewModel.createLink(companyIdX, onSuccess = { link ->
                                    ShareUtils.shareLink(context, link)
                                })
                            }
                        }
                    } else null
                ),
                ListCardItem(
                    title = "Owner 2",
                    vector = if (customer.secondaryLinked) Icons.Rounded.Link else Icons.Rounded.LinkOff,
                    iconTint = if (customer.secondaryLinked) WalkiesTheme.colors.positive else WalkiesTheme.colors.primary,
                    subText = if (customer.secondaryLinked) "Connected" else "Not Connected",
                    onClick = if (!customer.secondaryLinked) {
                        {
                            // Same as Owner 1 but keyed on secondaryLinked; the createLink call
                            // itself is the same, passing only the company id.
                            user?.companyID?.let { companyIdX ->
                                viewModel.createLink(companyIdX, onSuccess = { linkX ->
                                    ShareUtils.shareLink(context, linkX)
                                })
                            }
                        }
                    } else null
                )
            )
        )
    }
}

/**
 * Maps true to "On" and false to "Off".
 */
fun Boolean.onOff() = if(this) "On" else "Off"
