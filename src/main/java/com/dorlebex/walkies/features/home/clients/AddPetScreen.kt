/*
 * Renders a scrolling form for creating or editing one pet belonging to a customer, with a view
 * model holding the pet being edited. Every edit copies the latest pet from the view model's state
 * flow, changes one field and hands the copy back through updatePet, so the flow is the single
 * source of truth and the UI only re-renders from it. A photo chosen in the upload bottom sheet
 * comes back later through an app-wide event flow and is merged into the pet the same way. The
 * date of birth is picked in a dialog and stored as separate day, month and year numbers. The Done
 * button checks the pet with the view model, then saves it and pops the navigation back stack once
 * saving reports back.
 */
package com.dorlebex.walkies.features.home.clients

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material.icons.rounded.PhotoCamera
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberDatePickerState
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
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.imePadding
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject
import org.koin.core.parameter.parametersOf
import com.dorlebex.core.number.toBool
import com.dorlebex.model.firestore.Pet
import com.dorlebex.model.firestore.PetEnergyLevel
import com.dorlebex.model.firestore.PetGender
import com.dorlebex.model.firestore.PetType
import com.dorlebex.network.repo.MediaPickerLocation
import com.dorlebex.ui.components.buttons.WalkiesExtendedFAB
import com.dorlebex.ui.dialog.WalkiesDateDialog
import com.dorlebex.ui.image.RoundedAsyncImage
import com.dorlebex.ui.segmented.SegmentedControl
import com.dorlebex.ui.space.SpaceH
import com.dorlebex.ui.textfield.WalkiesTextField
import com.dorlebex.ui.theme.WalkiesTheme
import com.dorlebex.walkies.MediaLocationInfo
import com.dorlebex.walkies.composables.bottomsheets.UploadPhotoBottomSheet
import com.dorlebex.walkies.features.home.clients.vm.AddPetScreenViewModel
import com.dorlebex.walkies.features.home.clients.vm.NewPetValid
import com.dorlebex.walkies.utils.AppRepository
import java.util.Calendar
import java.util.Date
import java.util.Locale
import com.dorlebex.ui.dialog.WalkiesAlertDialog

/**
 * Builds the add-or-edit pet form; customerId and petId are handed to Koin to build the view
 * model, and petType is used only when the pet is saved.
 */
@Composable
fun AddPetScreen(
    customerId: String,
    petId: String,
    petType: PetType,
    model: AddPetScreenViewModel = koinViewModel { parametersOf(customerId, petId) },
    repository: AppRepository = koinInject()
) {
    // Set to true by tapping the photo area and reset by the sheet's own callback, so the sheet's
    // visibility lives here rather than inside the sheet.
    var showBottomSheet by remember { mutableStateOf(false) }
    // Kept as a State rather than read through delegation so callbacks can read petState.value at
    // the moment they fire; copying from the latest value avoids overwriting an edit made since
    // the last recomposition.
    val petState = model.petState.collectAsState()
    var showDatePicker by remember { mutableStateOf(false) }


    val datePickerState = rememberDatePickerState(initialSelectedDateMillis = Date().time)
    var showDobAlert by remember { mutableStateOf(false) }
    var showNameAlert by remember { mutableStateOf(false) }

    // Keyed on Unit, so it runs once when the screen enters composition and not on each
    // recomposition.
    LaunchedEffect(Unit) {
        // "EMPTY" marks a new pet, so there is nothing to load
        if (petId != "EMPTY") {
            model.getPet()
        }
    }

    // Runs in its own coroutine, which is cancelled when the screen leaves composition, so photo
    // events stop being applied to this view model after that.
    LaunchedEffect(Unit) {
        // The collector copies petState.value when the photo arrives, so fields typed since the
        // screen opened are kept, and sets the pet's picture.
        repository.photoUriSelectedEvent.collect(AddPetLocationCollector(model, petState))
    }

    // One photo at most, tagged with the add-pet location and the customer id so the picked image
    // can be routed back to this screen's collector.
    UploadPhotoBottomSheet(
        showBottomSheet,
        maxPhotos = 1,
        locationInfo = MediaLocationInfo(
            location = MediaPickerLocation.ADD_PET,
            identifier = customerId
        )
    ) {
        // The sheet's trailing callback only hides the sheet; the chosen photo reaches the pet
        // through the event flow above, not through this callback.
        showBottomSheet = false
    }

    // Both alerts draw nothing while their flag is false, and each dismiss callback clears its own
    // flag.
    DobInvalidAlert(showDobAlert) { showDobAlert = false }

    NameInvalidAlert(showState = showNameAlert) { showNameAlert = false }

    // The dialog opens whenever showDatePicker is true, from either the field's text change or its
    // trailing icon, and it always starts on today's date.
    WalkiesDateDialog(
        showDialog = showDatePicker,
        initialDateMillis = Date().time,
        onDismiss = { showDatePicker = false },
        onConfirmLocal = {
            showDatePicker = false
            val date = it.toLocalDateTime().toDate()
            val calendar = Calendar.getInstance(Locale.getDefault())
            calendar.time = date
            model.updatePet(
                petState.value.copy(
                    dobDay = calendar.get(Calendar.DAY_OF_MONTH),
                    dobMonth = calendar.get(Calendar.MONTH),
                    dobYear = calendar.get(Calendar.YEAR),
                )
            )
        }
    )

    // The pinned behaviour keeps the top bar in place; the nested-scroll connection on the
    // Scaffold only lets the bar follow the column's scroll state.
    val state = rememberTopAppBarState()
    val scrollBehavior = TopAppBarDefaults.pinnedScrollBehavior(state)
    Scaffold(
        modifier = Modifier
            .nestedScroll(scrollBehavior.nestedScrollConnection)
            .imePadding(),
        topBar = { AddPetAppBar(petId, repository, scrollBehavior)() },
        floatingActionButton = {
            WalkiesExtendedFAB(
                modifier = Modifier,
                onClick = {
                    when (model.isNewPetValid()) {
                        // A missing name blocks saving and raises the name alert instead.
                        NewPetValid.NAME -> showNameAlert = true
                        NewPetValid.YES -> {
                            // petType is applied at save time; the back stack is popped only in
                            // the completion callback, and not at all when navController is null.
                            model.createPetInFirestore(petType) {
                                repository.navController?.popBackStack()
                            }
                        }
                    }
                },
                icon = Icons.Rounded.Check,
                title = "Done"
            )
        }
    ) {
        // A snapshot used for drawing only; the edit callbacks below read petState.value instead,
        // so they do not act on a stale snapshot.
        val pet = petState.value
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .background(Color.White)
                .padding(top = it.calculateTopPadding()),
            verticalArrangement = Arrangement.spacedBy(WalkiesTheme.dimens.large),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            SpaceH()
            // With no picture a camera placeholder of the same 150 dp size is shown, and tapping
            // either the placeholder or the image opens the upload sheet.
            if (pet.picture == null) {
                Box(
                    modifier = Modifier
                        .size(150.dp)
                        .background(
                            WalkiesTheme.colors.backgroundLight,
                            shape = RoundedCornerShape(WalkiesTheme.dimens.cornerRadius)
                        )
                        .clickable { showBottomSheet = true },
                    contentAlignment = Alignment.TopStart
                ) {
                    Icon(
                        imageVector = Icons.Rounded.PhotoCamera,
                        contentDescription = null,
                        modifier = Modifier.align(Alignment.Center),
                        tint = WalkiesTheme.colors.primary
                    )
                }
            } else {
                // This branch is reached only when picture was non-null in the snapshot, which the
                // non-null assertion relies on.
                RoundedAsyncImage(
                    Modifier
                        .size(150.dp)
                        .clickable { showBottomSheet = true },
                    pet.picture!!,
                    false
                )
            }
            SpaceH()

            WalkiesTextField(
                modifier = Modifier.padding(horizontal = WalkiesTheme.dimens.large),
                label = "Name",
                value = pet.name,
                onValueChanged = {
                    model.updatePet(petState.value.copy(name = it))
                }
            )

            WalkiesTextField(
                modifier = Modifier.padding(horizontal = WalkiesTheme.dimens.large),
                label = "Description",
                value = pet.description,
                onValueChanged = {
                    model.updatePet(petState.value.copy(description = it))
                }
            )

            WalkiesTextField(
                modifier = Modifier.padding(horizontal = WalkiesTheme.dimens.large),
                label = "Breed",
                value = pet.breed,
                onValueChanged = {
                    model.updatePet(petState.value.copy(breed = it))
                }
            )

            // Optional text fields show an empty string for null, and typing stores whatever text
            // is entered, so clearing a field saves an empty string rather than null.
            WalkiesTextField(
                modifier = Modifier.padding(horizontal = WalkiesTheme.dimens.large),
                label = "Weight",
                value = pet.weight ?: "",
                onValueChanged = {
                    model.updatePet(petState.value.copy(weight = it))
                }
            )

            // The displayed date is always rebuilt from the stored day, month and year, so this
            // field never holds its own text.
            val dateString = model.dateStringFromDob(pet.dobDay, pet.dobMonth, pet.dobYear)

            // Any attempt to type opens the date picker instead of changing the value, so text
            // typed here is discarded.
            WalkiesTextField(
                modifier = Modifier.padding(horizontal = WalkiesTheme.dimens.large),
                label = "Date of birth",
                value = dateString,
                onValueChanged = {
                    showDatePicker = true
                },
                onTrailingIconClick = { showDatePicker = true }
            )

            WalkiesTextField(
                modifier = Modifier.padding(horizontal = WalkiesTheme.dimens.large),
                label = "Food schedule and information",
                value = pet.foodInformation ?: "",
                onValueChanged = {
                    model.updatePet(petState.value.copy(foodInformation = it))
                }
            )

            WalkiesTextField(
                modifier = Modifier.padding(horizontal = WalkiesTheme.dimens.large),
                label = "Left alone information",
                value = pet.leftAloneDuration ?: "",
                onValueChanged = {
                    model.updatePet(petState.value.copy(leftAloneDuration = it))
                }
            )

            WalkiesTextField(
                modifier = Modifier.padding(horizontal = WalkiesTheme.dimens.large),
                label = "Reactive information",
                value = pet.reactivityInformation ?: "",
                onValueChanged = {
                    model.updatePet(petState.value.copy(reactivityInformation = it))
                }
            )

            WalkiesTextField(
                modifier = Modifier.padding(horizontal = WalkiesTheme.dimens.large),
                label = "Vet information",
                value = pet.vetInformation ?: "",
                onValueChanged = {
                    model.updatePet(petState.value.copy(vetInformation = it))
                }
            )

            WalkiesTextField(
                modifier = Modifier.padding(horizontal = WalkiesTheme.dimens.large),
                label = "Vet phone number",
                value = pet.vetPhoneNumber ?: "",
                onValueChanged = {
                    model.updatePet(petState.value.copy(vetPhoneNumber = it))
                }
            )

            WalkiesTextField(
                modifier = Modifier.padding(horizontal = WalkiesTheme.dimens.large),
                label = "Medical information",
                value = pet.medicalInformation ?: "",
                onValueChanged = {
                    model.updatePet(petState.value.copy(medicalInformation = it))
                }
            )

            WalkiesTextField(
                modifier = Modifier.padding(horizontal = WalkiesTheme.dimens.large),
                label = "Vaccination information",
                value = pet.vaccinationInformation ?: "",
                onValueChanged = {
                    model.updatePet(petState.value.copy(vaccinationInformation = it))
                }
            )

            WalkiesTextField(
                modifier = Modifier.padding(horizontal = WalkiesTheme.dimens.large),
                label = "Microchip ID",
                value = pet.microchipID ?: "",
                onValueChanged = {
                    model.updatePet(petState.value.copy(microchipID = it))
                }
            )

            // Yes sits at index 0: a stored true shows Yes, while both false and null show No, so
            // a field never set shows as No.
            SegmentedControlCard(
                title = "Microchipped",
                items = listOf("Yes", "No"),
                selectedIndex = if (pet.microchipped == true) 0 else 1,
                onChanged = { model.updatePet(petState.value.copy(microchipped = it.toBool())) }
            )

            // The index maps both ways through PetGender's declaration order, so that enum's order
            // must stay Male then Female to match the labels, and it must have no more values than
            // labels.
            SegmentedControlCard(
                title = "Sex",
                items = listOf("Male", "Female"),
                selectedIndex = pet.gender.ordinal,
                onChanged = {
                    model.updatePet(
                        petState.value.copy(
                            gender = PetGender.values()[it]
                        )
                    )
                }
            )

            SegmentedControlCard(
                title = "Neutered/Spayed",
                items = listOf("Yes", "No"),
                selectedIndex = if (pet.neutered == true) 0 else 1,
                onChanged = { model.updatePet(petState.value.copy(neutered = it.toBool())) }
            )

            SegmentedControlCard(
                title = "House trained",
                items = listOf("Yes", "No"),
                selectedIndex = if (pet.houseTrained == true) 0 else 1,
                onChanged = { model.updatePet(petState.value.copy(houseTrained = it.toBool())) }
            )

            // lead is read without a null check here, unlike the other yes/no fields, and On lead
            // sits at index 0.
            SegmentedControlCard(
                title = "Lead",
                items = listOf("On lead", "Off lead"),
                selectedIndex = if (pet.lead) 0 else 1,
                onChanged = { model.updatePet(petState.value.copy(lead = it.toBool())) }
            )

            SegmentedControlCard(
                title = "Friendly with dogs",
                items = listOf("Yes", "No"),
                selectedIndex = if (pet.friendlyWithDogs == true) 0 else 1,
                onChanged = { model.updatePet(petState.value.copy(friendlyWithDogs = it.toBool())) }
            )

            SegmentedControlCard(
                title = "Friendly with cats",
                items = listOf("Yes", "No"),
                selectedIndex = if (pet.friendlyWithCats == true) 0 else 1,
                onChanged = { model.updatePet(petState.value.copy(friendlyWithCats = it.toBool())) }
            )

            SegmentedControlCard(
                title = "Friendly with children",
                items = listOf("Yes", "No"),
                selectedIndex = if (pet.friendlyWithChildren == true) 0 else 1,
                onChanged = {
                    model.updatePet(
                        petState.value.copy(
                            friendlyWithChildren = it.toBool()
                        )
                    )
                }
            )

            // Relies on PetEnergyLevel being declared Low, Medium, High so that ordinal and
            // values()[it] line up with the three labels.
            SegmentedControlCard(
                title = "Energy level",
                items = listOf("Low", "Medium", "High"),
                selectedIndex = pet.energyLevel.ordinal,
                onChanged = {
                    model.updatePet(
                        petState.value.copy(
                            energyLevel = PetEnergyLevel.values()[it]
                        )
                    )
                }
            )

            // The only multi-line field, so longer notes wrap instead of scrolling sideways.
            WalkiesTextField(
                modifier = Modifier.padding(horizontal = WalkiesTheme.dimens.large),
                label = "Additional information",
                value = pet.notes,
                onValueChanged = {
                    model.updatePet(petState.value.copy(notes = it))
                },
                singleLine = false
            )

            // Tall bottom spacer so the last field can scroll clear of the floating Done button.
            SpaceH(160.dp)
        }
    }
}

/**
 * Shows a title above a segmented control; selectedIndex is passed as the control's
 * initialSelection and the chosen index reaches onChanged unchanged.
 */
@Composable
fun SegmentedControlCard(
    title: String,
    selectedIndex: Int,
    items: List<String>,
    onChanged: (Int) -> Unit,
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = title,
            modifier = Modifier.padding(horizontal = 32.dp),
            style = WalkiesTheme.typography.titleSmall
        )
        SpaceH(2.dp)
        SegmentedControl(
            initialSelection = selectedIndex,
            onChanged = onChanged,
            items = items,
        )
        SpaceH(8.dp)
    }
}

/**
 * Draws nothing when showState is false; confirming and dismissing both call onDismiss, so the
 * caller's flag is cleared either way.
 */
@Composable
fun DobInvalidAlert(showState: Boolean, onDismiss: () -> Unit) {
    if (showState) {
        WalkiesAlertDialog(
            title = "Add a valid date of birth",
            text = "The date of birth you have entered is not valid",
            confirmText = "OK",
            onConfirm = onDismiss,
            onDismiss = onDismiss
        )
    }
}

/**
 * Same pattern as the date-of-birth alert: hidden while showState is false, and both buttons route
 * to onDismiss.
 */
@Composable
fun NameInvalidAlert(showState: Boolean, onDismiss: () -> Unit) {
    if (showState) {
        WalkiesAlertDialog(
            title = "Add a name",
            text = "You need to add a name to save a pet",
            confirmText = "OK",
            onConfirm = onDismiss,
            onDismiss = onDismiss
        )
    }
}
