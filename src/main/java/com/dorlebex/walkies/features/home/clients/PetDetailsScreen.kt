/*
 * Shows one customer's pet in detail and, unless opened view-only, lets the user edit or delete
 * it. The screen gets a view model built from customerId and petId, asks it once to load the pet,
 * and watches petState. While that state is null a full-screen loader is drawn; once it holds a
 * pet, a header card and a list of labelled attributes replace it. Edit goes to the add-pet route
 * with the same ids and the pet's type ordinal. Delete opens a confirmation dialog whose confirm
 * path asks the view model to delete and then pops back; all navigation goes through the nullable
 * nav controller on the injected AppRepository.
 */
package com.dorlebex.walkies.features.home.clients

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.AccessTime
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.material.icons.rounded.CalendarMonth
import androidx.compose.material.icons.rounded.Cancel
import androidx.compose.material.icons.rounded.Delete
import androidx.compose.material.icons.rounded.Description
import androidx.compose.material.icons.rounded.Edit
import androidx.compose.material.icons.rounded.ElectricBolt
import androidx.compose.material.icons.rounded.FavoriteBorder
import androidx.compose.material.icons.rounded.Info
import androidx.compose.material.icons.rounded.MedicalServices
import androidx.compose.material.icons.rounded.Memory
import androidx.compose.material.icons.rounded.MonitorWeight
import androidx.compose.material.icons.rounded.Phone
import androidx.compose.material.icons.rounded.RiceBowl
import androidx.compose.material.icons.rounded.WarningAmber
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberTopAppBarState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.nestedScroll
import com.dorlebex.core.bool.toYesNo
import com.dorlebex.model.firestore.PetType
import com.dorlebex.model.firestore.age
import com.dorlebex.model.firestore.readable
import com.dorlebex.model.firestore.toPetType
import com.dorlebex.ui.appbar.WalkiesAppBarAction
import com.dorlebex.ui.appbar.WalkiesSmallAppBar
import com.dorlebex.ui.card.ListCard
import com.dorlebex.ui.card.ListCardItem
import com.dorlebex.ui.components.cards.FlatRoundedCard
import com.dorlebex.ui.components.cards.InfoCard
import com.dorlebex.ui.components.cards.InfoCardData
import com.dorlebex.ui.loading.FullscreenLoading
import com.dorlebex.ui.space.SpaceH
import com.dorlebex.ui.theme.WalkiesTheme
import com.dorlebex.walkies.features.home.clients.vm.PetDetailsScreenViewModel
import com.dorlebex.walkies.utils.AppRepository
import com.dorlebex.walkies.utils.nav.WalkiesNav
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject
import org.koin.core.parameter.parametersOf
import com.dorlebex.ui.dialog.WalkiesAlertDialog

/**
 * customerId and petId go to Koin as creation parameters, so the view model is scoped to that
 * pair. viewOnly changes only the top-bar actions; the body is drawn the same either way.
 */
@Composable
fun PetDetailsScreen(
    customerId: String,
    petId: String,
    viewOnly: Boolean,
    viewModel: PetDetailsScreenViewModel = koinViewModel { parametersOf(customerId, petId) },
    appRepository: AppRepository = koinInject()
) {
    // Each emission from petState recomposes the screen. The non-null branch below reads the
    // latest value through this delegate, and null selects the loader.
    val petState by viewModel.petState.collectAsState()
    // The dialog flag lives in remember, so it survives recomposition but not a configuration
    // change or the screen leaving composition.
    var showDeleteDialog by remember { mutableStateOf(false) }

    // A constant Unit key runs getPet once per entry into composition; ordinary recompositions
    // driven by petState do not relaunch it.
    LaunchedEffect(Unit) {
        // The result arrives through petState rather than a return value, so the body needs no
        // code here beyond the call.
        viewModel.getPet()
    }

    // The dialog is composed only while the flag is true. Confirm, Cancel and an outside dismiss
    // all clear the flag, so the dialog never stays open after any of them.
    if (showDeleteDialog) {
        // On confirm the flag is cleared before deletePet is called, so the dialog closes at once
        // instead of waiting for the deletion.
        WalkiesAlertDialog(
            title = "Delete pet?",
            text = "Are you sure you want to delete this pet?",
            confirmText = "Delete",
            onConfirm = {
                showDeleteDialog = false
                viewModel.deletePet {
                    // The pop happens inside deletePet's completion callback, so the screen stays
                    // visible until the view model invokes it. A null navController makes this
                    // call do nothing.
                    appRepository.navController?.popBackStack()
                }
            },
            dismissText = "Cancel",
            onDismiss = {
                showDeleteDialog = false
            },
            onDismissRequest = {
                showDeleteDialog = false
            }
        )
    }
    // The pinned behaviour keeps the app bar in place. Its nestedScrollConnection is attached to
    // the Scaffold so that the bar sees scroll events from the column inside.
    val behavior = TopAppBarDefaults.pinnedScrollBehavior(rememberTopAppBarState())

    Scaffold(
        modifier = Modifier.nestedScroll(behavior.nestedScrollConnection),
        topBar = {
            WalkiesSmallAppBar(
                title = "Pet Details",
                containerColor = Color.White,
                navAction = WalkiesAppBarAction(
                    icon = Icons.Rounded.ArrowBack,
                    onClick = {
                        appRepository.navController?.popBackStack()
                    }
                ),
                actions = if (viewOnly) {
                    // View-only callers get no actions, which hides both Edit and Delete.
                    emptyList()
                } else {
                    // Edit passes the pet's type as a PetType ordinal. If petState is still null,
                    // or the stored type does not map to a PetType, the dog ordinal is sent
                    // instead; for example, tapping Edit before loading finishes opens the add-pet
                    // route with PetType.dog.ordinal.
                    listOf(
                        WalkiesAppBarAction(
                            icon = Icons.Rounded.Edit,
                            onClick = {
                                appRepository.navController?.navigate(WalkiesNav.RouteCreator
                                    .addPet(customerId, petId, petState?.type?.toPetType()?.ordinal ?: PetType.dog.ordinal))
                            }
                        ),
                        WalkiesAppBarAction(
                            icon = Icons.Rounded.Delete,
                            onClick = {
                                showDeleteDialog = true
                            }
                        )
                    )
                },
                scrollBehavior = behavior
            )
        }
    ) { innerPadding ->

        if (petState != null) {
            // Show the details once the pet has loaded
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .background(WalkiesTheme.colors.backgroundLight)
                    .padding(vertical = innerPadding.calculateTopPadding()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {

                // The first spacer separates the header card from the app bar area, which the
                // column's top padding has already cleared.
                SpaceH()

                // The large horizontal padding matches the ListCard below, so both cards line up
                // at the same edges.
                FlatRoundedCard(
                    modifier = Modifier
                        .padding(horizontal = WalkiesTheme.dimens.large)
                ) {
                    // A null picture is passed as an empty string because photoUrl receives a
                    // plain string here. The subtitle is the gender's enum name as written, and a
                    // null onClick leaves the header without a click action.
                    InfoCard(
                        data = InfoCardData(
                            photoUrl = petState!!.picture ?: "",
                            title = petState!!.name,
                            subtitle = petState!!.gender.name
                        ),
                        onClick = null
                    )
                }



                // A second spacer keeps the same gap between the header card and the attribute
                // list.
                SpaceH()


                // Each row uses the same fallback rule according to its field's type. Nullable
                // strings go through orEmpty().ifEmpty, so null and "" both show "Not added"; for
                // example, a null medicalInformation becomes "" and then "Not added", while "Daily
                // pill" is shown as is. Nullable booleans are turned into text by toYesNo, and
                // null shows "Not added". Description, breed and notes are non-null strings, so
                // only ifEmpty applies to them. Age and energy level come from the age and
                // readable helpers and have no fallback here.
                ListCard(
                    modifier = Modifier
                        .padding(horizontal = WalkiesTheme.dimens.large),
                    items = listOf(
                        ListCardItem(
                            vector = Icons.Rounded.Description,
                            title = "Description",
                            subText = petState!!.description.ifEmpty { "Not added" },
                            iconTint = WalkiesTheme.colors.secondary
                        ),
                        ListCardItem(
                            vector = Icons.Rounded.CalendarMonth,
                            title = "Age",
                            subText = petState!!.age,
                            iconTint = WalkiesTheme.colors.secondary
                        ),
                        ListCardItem(
                            vector = Icons.Rounded.MedicalServices,
                            title = "Medication",
                            subText = petState!!.medicalInformation.orEmpty().ifEmpty { "Not added" },
                            iconTint = WalkiesTheme.colors.secondary
                        ),
                        ListCardItem(
                            vector = Icons.Rounded.RiceBowl,
                            title = "Food",
                            subText = petState!!.foodInformation.orEmpty().ifEmpty { "Not added" },
                            iconTint = WalkiesTheme.colors.secondary
                        ),
                        ListCardItem(
                            vector = Icons.Rounded.Info,
                            title = "Reactive information",
                            subText = petState!!.reactivityInformation.orEmpty().ifEmpty { "Not added" },
                            iconTint = WalkiesTheme.colors.secondary
                        ),
                        ListCardItem(
                            vector = Icons.Rounded.Cancel,
                            title = "Neutered",
                            subText = petState!!.neutered?.toYesNo() ?: "Not added",
                            iconTint = WalkiesTheme.colors.secondary
                        ),
                        ListCardItem(
                            vector = Icons.Rounded.Cancel,
                            title = "House trained",
                            subText = petState!!.houseTrained?.toYesNo() ?: "Not added",
                            iconTint = WalkiesTheme.colors.secondary
                        ),
                        ListCardItem(
                            vector = Icons.Rounded.WarningAmber,
                            title = "Friendly with dogs",
                            subText = petState!!.friendlyWithDogs?.toYesNo() ?: "Not added",
                            iconTint = WalkiesTheme.colors.secondary
                        ),
                        ListCardItem(
                            vector = Icons.Rounded.WarningAmber,
                            title = "Friendly with cats",
                            subText = petState!!.friendlyWithCats?.toYesNo() ?: "Not added",
                            iconTint = WalkiesTheme.colors.secondary
                        ),
                        ListCardItem(
                            vector = Icons.Rounded.WarningAmber,
                            title = "Friendly with children",
                            subText = petState!!.friendlyWithChildren?.toYesNo() ?: "Not added",
                            iconTint = WalkiesTheme.colors.secondary
                        ),
                        ListCardItem(
                            vector = Icons.Rounded.Cancel,
                            title = "Microchipped",
                            subText = petState!!.microchipped?.toYesNo() ?: "Not added",
                            iconTint = WalkiesTheme.colors.secondary
                        ),
                        ListCardItem(
                            vector = Icons.Rounded.Memory,
                            title = "Microchip ID",
                            subText = petState!!.microchipID.orEmpty().ifEmpty { "Not added" },
                            iconTint = WalkiesTheme.colors.secondary
                        ),
                        ListCardItem(
                            vector = Icons.Rounded.ElectricBolt,
                            title = "Energy level",
                            subText = petState!!.energyLevel.readable(),
                            iconTint = WalkiesTheme.colors.secondary
                        ),
                        ListCardItem(
                            vector = Icons.Rounded.AccessTime,
                            title = "Left alone",
                            subText = petState!!.leftAloneDuration.orEmpty().ifEmpty { "Not added" },
                            iconTint = WalkiesTheme.colors.secondary
                        ),
                        ListCardItem(
                            vector = Icons.Rounded.FavoriteBorder,
                            title = "Vet information",
                            subText = petState!!.vetInformation.orEmpty().ifEmpty { "Not added" },
                            iconTint = WalkiesTheme.colors.secondary
                        ),
                        ListCardItem(
                            vector = Icons.Rounded.Phone,
                            title = "Vet phone number",
                            subText = petState!!.vetPhoneNumber.orEmpty().ifEmpty { "Not added" },
                            iconTint = WalkiesTheme.colors.secondary
                        ),
                        ListCardItem(
                            vector = Icons.Rounded.Info,
                            title = "Breed",
                            subText = petState!!.breed.ifEmpty { "Not added" },
                            iconTint = WalkiesTheme.colors.secondary
                        ),
                        ListCardItem(
                            vector = Icons.Rounded.MonitorWeight,
                            title = "Weight",
                            subText = petState!!.weight.orEmpty().ifEmpty { "Not added" },
                            iconTint = WalkiesTheme.colors.secondary
                        ),
                        ListCardItem(
                            vector = Icons.Rounded.Description,
                            title = "Notes",
                            subText = petState!!.notes.ifEmpty { "Not added" },
                            iconTint = WalkiesTheme.colors.secondary
                        )
                    )
                )

            }

        } else {

            // The loader uses the same backgroundLight colour as the details column, so the
            // background stays the same when the content replaces it.
            FullscreenLoading(background = WalkiesTheme.colors.backgroundLight)
        }
    }
}
