/*
 * Shows the list of services from the view model, and lets the user add, edit, delete and
 * drag-reorder them. The view model's `services` flow drives the screen: its `NetworkResponse`
 * state picks the error, loading or list content. Each drag move rebuilds the list and hands it
 * back through `updateServicesList`, and the check action passes the final order to
 * `commitNewOrder`. Two nullable strings hold the id of the service whose sheet or delete dialog
 * is open, with null meaning closed. Editing and adding first set the repository's editing
 * service, then navigate through its `navController`.
 */
package com.dorlebex.walkies.features.settings.services

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material.icons.rounded.ContentPaste
import androidx.compose.material.icons.rounded.DeleteOutline
import androidx.compose.material.icons.rounded.DragHandle
import androidx.compose.material.icons.rounded.SwapVert
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.material3.rememberTopAppBarState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.unit.dp
import com.dorlebex.core.SafeCurrency
import com.dorlebex.core.number.formatPence
import com.dorlebex.model.firestore.Service
import com.dorlebex.model.firestore.toServiceType
import com.dorlebex.ui.appbar.WalkiesAppBarAction
import com.dorlebex.ui.appbar.WalkiesSmallAppBar
import com.dorlebex.ui.components.buttons.WalkiesExtendedFAB
import com.dorlebex.ui.components.iconcard.IconCard
import com.dorlebex.ui.components.sheet.SheetOption
import com.dorlebex.ui.components.sheet.SheetOptionData
import com.dorlebex.ui.dialog.WalkiesAlertDialog
import com.dorlebex.ui.error.FullscreenError
import com.dorlebex.ui.extensions.icon
import com.dorlebex.ui.loading.FullscreenLoading
import com.dorlebex.ui.space.SafeNavBarSpace
import com.dorlebex.ui.theme.WalkiesTheme
import com.dorlebex.walkies.features.settings.services.vm.ServicesPageViewModel
import com.dorlebex.walkies.utils.AppRepository
import com.dorlebex.walkies.utils.nav.WalkiesNav
import com.dorlebex.network.NetworkResponse
import kotlinx.coroutines.launch
import org.burnoutcrew.reorderable.ReorderableItem
import org.burnoutcrew.reorderable.detectReorder
import org.burnoutcrew.reorderable.rememberReorderableLazyListState
import org.burnoutcrew.reorderable.reorderable
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject
import java.util.Locale

/**
 * The repository and view model are resolved through Koin by default, and callers may pass their
 * own instances instead.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ServicesPage(
    repository: AppRepository = koinInject(),
    model: ServicesPageViewModel = koinViewModel(),
) {
    // Used by the sheet's click handlers, which run outside composition, to launch the suspending
    // `sheetState.hide()`.
    val scope = rememberCoroutineScope()
    val topAppBarState = rememberTopAppBarState()
    // With pinned scroll behavior, the top bar stays in place but can react to list scrolling
    // through the nested scroll connection set on the Scaffold.
    val behavior = TopAppBarDefaults.pinnedScrollBehavior(topAppBarState)
    // Because `state` is a delegate, the drag callback reads `state.data` when the move happens,
    // not when the callback was made. For example, with [A, B, C] and a move from 0 to 2,
    // `removeAt(0)` leaves [B, C], and `add(2, A)` gives [B, C, A].
    val state by model.services.collectAsState()

    // Drag and drop functionality
    val servicesState = rememberReorderableLazyListState(onMove = { from, to ->
        val list: MutableList<Service> = state.data!!.toMutableList()
        list.add(to.index, list.removeAt(from.index))
        model.updateServicesList(list)
    })
    // Only the drag handle has `detectReorder`, and it is shown only while this is true. The app
    // bar swaps its swap icon for a check icon in this mode.
    var reordering by remember { mutableStateOf(false) } // Set reorder mode
    // Triggered from the item content while that item reports `isDragging`.
    val haptic = LocalHapticFeedback.current

    // Skipping the partially expanded state makes the sheet open straight to full height.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true) // Bottom sheet state
    // Holds the id of the tapped service while its options sheet is shown.
    var showBottomSheet : String? by remember { mutableStateOf(null) } // Show bottom sheet
    // Holds the id of the service waiting for delete confirmation.
    var showDeleteDialog : String? by remember { mutableStateOf(null) }

    // The `Unit` key runs this once when the page enters composition, not on every recomposition.
    LaunchedEffect(Unit) { model.loadServices() }
    if(showBottomSheet != null) {
        // Window insets are zeroed here, so the sheet's content handles the bottom inset itself.
        ModalBottomSheet(
            onDismissRequest = { showBottomSheet = null },
            sheetState = sheetState,
            containerColor = WalkiesTheme.colors.backgroundMedium,
            contentWindowInsets = { WindowInsets(0.dp) }
        ) {
            // Navigation reads `showBottomSheet!!` before the hide coroutine clears it, so the
            // route gets the tapped service's id.
            SheetOption(SheetOptionData(
                icon = Icons.Rounded.ContentPaste,
                title = "Edit",
                onClick = {
                    repository.updateEditingService(Service()) // Clear any previous editing service
                    repository.navController?.navigate(WalkiesNav.RouteCreator.addService(showBottomSheet!!))
                    scope.launch { sheetState.hide() }.invokeOnCompletion {
                        // Clearing the id only after `hide()` completes lets the hide animation
                        // finish before the sheet leaves composition.
                        showBottomSheet = null
                    }
                }
            ))
            // The id is copied into `showDeleteDialog` before the sheet's own id is cleared, so
            // the dialog opens for the same service.
            SheetOption(SheetOptionData(
                icon = Icons.Rounded.DeleteOutline,
                title = "Delete",
                textTint = WalkiesTheme.colors.danger,
                iconTint = WalkiesTheme.colors.danger,
                onClick = {
                    showDeleteDialog = showBottomSheet
                    scope.launch { sheetState.hide() }.invokeOnCompletion {
                        // Same ordering as Edit: the sheet is removed only after it has animated
                        // away.
                        showBottomSheet = null
                    }
                }
            ))
            // Because the content insets are zero, this spacer keeps the options clear of the
            // navigation bar.
            SafeNavBarSpace()
        }
    }
    if(showDeleteDialog != null) {
        // Confirming passes the stored id to `deleteService`. Confirm, cancel and outside
        // dismissal all reset the id, which removes the dialog.
        WalkiesAlertDialog(
            title = "Delete Service",
            text = "Are you sure you want to delete this service?",
            confirmText = "Delete",
            onConfirm = {
                model.deleteService(showDeleteDialog!!)
                showDeleteDialog = null
            },
            dismissText = "Cancel",
            onDismiss = { showDeleteDialog = null },
            onDismissRequest = {
                showDeleteDialog = null
            }
        )
    }

    // The FAB seeds the editing service with the default locale's currency code and navigates with
    // "NEW" as the route argument, where Edit passes a real service id.
    Scaffold(
        modifier = Modifier.nestedScroll(behavior.nestedScrollConnection),
        topBar = {
            WalkiesSmallAppBar(
                title = "Services",
                containerColor = Color.White,
                scrollBehavior = behavior,
                navAction = WalkiesAppBarAction(
                    icon = Icons.Rounded.ArrowBack,
                    onClick = {
                        repository.navController?.popBackStack()
                    }
                ),
                actions = if(!reordering) listOf(
                    WalkiesAppBarAction(
                        icon = Icons.Rounded.SwapVert,
                        onClick = { reordering = true }
                    )
                ) else listOf(
                    WalkiesAppBarAction(
                        icon = Icons.Rounded.Check,
                        onClick = {
                            reordering = false
                            state.data?.forEach{ item -> println(item.title) }
                            model.commitNewOrder(state.data!!)
                        }
                    )
                )
            )
        },
        floatingActionButton = {
            WalkiesExtendedFAB(
                modifier = Modifier,
                title = "Add Service",
                icon = Icons.Rounded.Add,
                onClick = {
                    repository.updateEditingService(
                        Service(
                        currency = SafeCurrency.getInstance(Locale.getDefault()).currencyCode,
                    )
                    )
                    repository.navController?.navigate(WalkiesNav.RouteCreator.addService("NEW"))
                }
            )
        },
        content = { innerPadding ->
            when(state){
                is NetworkResponse.Failure -> FullscreenError()
                is NetworkResponse.Loading -> FullscreenLoading(Color.White)
                is NetworkResponse.Success -> {
                    // A Success whose data is null draws no list, so the content area stays empty.
                    state.data?.let { data ->
                        LazyColumn(
                            modifier = Modifier
                                .fillMaxSize()
                                .background(Color.White)
                                .padding(top = innerPadding.calculateTopPadding())
                                .reorderable(servicesState),
                            state = servicesState.listState,
                            contentPadding = PaddingValues(top = WalkiesTheme.dimens.small)
                        ){

                            // Each Service object is its own key, and the same value goes to
                            // `ReorderableItem`, so the library can match a moved row to its
                            // entry.
                            itemsIndexed(
                                items = data,
                                key = { _, item -> item }
                            ) { _, service ->
                                ReorderableItem(servicesState, key = service) { isDragging ->
                                    if (isDragging) haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                                    // A row being dragged gets the selected background, and other
                                    // rows stay transparent. The subtitle formats the amount as
                                    // pence in the service's own currency. Tapping a row opens the
                                    // options sheet for its id.
                                    IconCard(
                                        modifier = Modifier.background(
                                            if(isDragging)
                                                WalkiesTheme.colors.backgroundSelected
                                            else
                                                Color.Transparent
                                        ),
                                        vector = service.type.toServiceType().icon(),
                                        iconColor = WalkiesTheme.colors.primary,
                                        title = service.title,
                                        subtitle = service.amount.formatPence(currencyCode = service.currency),
                                        trailing = if(reordering) {
                                            {
                                                // Dragging starts from this icon, because
                                                // `detectReorder` is attached here rather than to
                                                // the whole row.
                                                Icon(
                                                    imageVector = Icons.Rounded.DragHandle,
                                                    contentDescription = null,
                                                    modifier = Modifier.detectReorder(servicesState),
                                                    tint = WalkiesTheme.colors.textSecondary
                                                )
                                            }
                                        } else null,
                                        onClick = { showBottomSheet = service.id }
                                    )
                                }
                            }
                            // Adds one empty entry after the services as the list's last item.
                            item { }
                        }
                    }
                }
            }
        }
    )
}
