/*
 * Renders a Compose screen for adding or editing a service, and converts service durations between
 * stored minutes and a per-type display unit. AddServicePage collects the service and the entered
 * amount from the view model as State. It hands those State holders to AddServicePageItemContent
 * in a one-item lazy column, and keeps the type-picker sheet flag and the error dialog as local
 * state. Picking a type in the sheet writes a copy of the service back through updateService. Save
 * validates the service, then either saves and pops the back stack or shows a dialog. The three
 * top-level functions share one grouping of types into minutes, hours or days.
 */
package com.dorlebex.walkies.features.settings.services

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Money
import androidx.compose.material.icons.filled.Pets
import androidx.compose.material.icons.filled.Timer
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material3.Divider
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.material3.rememberTopAppBarState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.dorlebex.model.firestore.ServiceType
import com.dorlebex.ui.appbar.WalkiesAppBarAction
import com.dorlebex.ui.appbar.WalkiesSmallAppBar
import com.dorlebex.ui.components.sheet.SheetOption
import com.dorlebex.ui.components.buttons.WalkiesExtendedFAB
import com.dorlebex.ui.components.sheet.SheetOptionData
import com.dorlebex.ui.dialog.WalkiesAlertDialog
import com.dorlebex.ui.extensions.icon
import com.dorlebex.ui.space.SafeNavBarSpace
import com.dorlebex.ui.theme.WalkiesTheme
import com.dorlebex.walkies.R
import com.dorlebex.walkies.features.settings.services.vm.AddServicePageViewModel
import com.dorlebex.walkies.features.settings.services.vm.ServiceValidationResult
import com.dorlebex.walkies.utils.AppRepository
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AddServicePage(
    serviceId: String,
    model: AddServicePageViewModel = koinViewModel(),
    repository: AppRepository = koinInject(),
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // The literal "NEW" selects add mode; any other value is treated as the id of an existing
    // service, both for this title and for the load in LaunchedEffect below.
    val title = if (serviceId == "NEW") "Add Service" else "Edit Service"
    val scrollState = rememberTopAppBarState()
    val scrollBehavior = TopAppBarDefaults.pinnedScrollBehavior(scrollState)
    // The State object is kept alongside its delegated value because the holder itself is passed
    // to AddServicePageItemContent, while click handlers here read service directly.
    val serviceState = model.serviceState.collectAsState()
    val service by serviceState
    val amountState = model.enteredAmount.collectAsState()

    // A non-null (title, text) pair shows the alert dialog; both confirm and dismiss reset it to
    // null, so only one message is shown at a time.
    var dialog by remember { mutableStateOf<Pair<String, String>?>(null) }
    val bottomSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // The MutableState itself is handed to AddServicePageItemContent below, so that content and
    // this sheet share one flag.
    val showBottomSheetState = remember { mutableStateOf(false) }
    var showBottomSheet by showBottomSheetState

    if (showBottomSheet) {
        ModalBottomSheet(
            onDismissRequest = { showBottomSheet = false },
            sheetState = bottomSheetState,
            containerColor = WalkiesTheme.colors.backgroundMedium,
            contentWindowInsets = { WindowInsets(left = 0.dp) },
        ) {
            // Each entry is a nested pair ((ServiceType, label), key): first.first supplies the
            // icon, first.second the shown title, and second is the string stored as the service's
            // type. For example, taxi is ((ServiceType.taxi, "Taxi"), "taxi").
            val options = listOf(ServiceType.meetAndGreet to "Meet & greet" to "meetAndGreet",
                ServiceType.walk to "Walk" to "walk",
                ServiceType.dropin to "Drop in" to "dropin",
                ServiceType.taxi to "Taxi" to "taxi",
                ServiceType.daycare to "Daycare" to "daycare",
                ServiceType.boarding to "Boarding" to "boarding",
                ServiceType.homeSitting to "Home Sitting" to "homeSitting",
                ServiceType.overnight to "Overnight Stay" to "overnight",
                ServiceType.training to "Training" to "training",
                ServiceType.grooming to "Grooming" to "grooming",
                ServiceType.other to "Other" to "other")

            options.forEachIndexed { index, option ->
                SheetOption(SheetOptionData(icon = option.first.first.icon(),
                    title = option.first.second,
                    onClick = {
                        model.updateService(service.copy(type = option.second))
                        scope.launch { bottomSheetState.hide() }.invokeOnCompletion {
                            // Cleared in invokeOnCompletion, after hide() has finished animating;
                            // clearing it in the click itself would drop the sheet from
                            // composition before it slides away.
                            showBottomSheet = false
                        }
                    }))
                // Dividers follow Meet & greet, Drop in, Taxi, Overnight Stay and Grooming
                if (index == 0 || index == 2 || index == 3 || index == 7 || index == 9) {
                    Divider(modifier = Modifier.padding(vertical = WalkiesTheme.dimens.medium),
                        color = WalkiesTheme.colors.dividerLight)
                }
            }

            SafeNavBarSpace()
        }
    }

    dialog?.let { info ->
        WalkiesAlertDialog(title = info.first, text = info.second, confirmText = "OK",
            onConfirm = {
                dialog = null
            },
            onDismiss = {
                dialog = null
            })
    }

    // Keyed on Unit, so it runs once when the page enters composition. The fetch happens only in
    // edit mode and while the repository's editing service has an empty id. For serviceId "abc"
    // with an empty stored id, it calls getService("abc"); a service already held in the
    // repository is left as is.
    LaunchedEffect(Unit) {
        if (serviceId != "NEW" && repository.editingServiceState.value.id.isEmpty()) {
            model.getService(serviceId)
        }
    }
    Scaffold(modifier = Modifier
        .nestedScroll(scrollBehavior.nestedScrollConnection)
        .imePadding(),
        topBar = {
            WalkiesSmallAppBar(title = title, containerColor = Color.White, scrollBehavior = scrollBehavior,
                navAction = WalkiesAppBarAction(icon = Icons.Rounded.ArrowBack, onClick = {
                    repository.navController?.popBackStack()
                }),
                actions = emptyList())
        },
        floatingActionButton = {
            WalkiesExtendedFAB(
                modifier = Modifier,
                title = "Save",
                icon = Icons.Rounded.Check,
                onClick = {
                    // Leaves the page only after the save has been made; a refused service keeps
                    // the page and shows why instead.
                    when (model.validateService(service)) {
                        ServiceValidationResult.OK -> model.updateFirestoreWithService {
                            repository.navController?.popBackStack()
                        }
                        ServiceValidationResult.AMOUNT_ERROR -> dialog = "Invalid price" to "Please enter a price for this service."
                        ServiceValidationResult.TITLE_ERROR -> dialog = "Missing name" to "Please enter a name for this service."
                    }
                }
            )
        }) { padding ->

        LazyColumn(
            modifier = Modifier
                .padding(top = padding.calculateTopPadding())
                .fillMaxSize()
                .background(Color.White)) {
            item {
                // The whole form is a single item; Content() is called with the
                // AddServicePageItemContent instance as receiver and reads the passed State
                // holders itself.
                with(AddServicePageItemContent(model, serviceState, repository, showBottomSheetState, amountState)) { Content() }
            }
        }
    }
}

/**
 * Chooses the unit label shown for a duration. Walk, dropin, taxi, training, grooming and other
 * use minutes, daycare uses hours, and every other type, such as boarding or overnight, falls to
 * days. convertToMins and convertFromMins repeat this exact grouping, so a change here must be
 * mirrored in both.
 */
fun ServiceType.durationLabel() = when (this) {
    ServiceType.walk, ServiceType.dropin, ServiceType.taxi, ServiceType.training, ServiceType.grooming,
    ServiceType.other -> {
        "Minutes"
    }

    ServiceType.daycare -> {
        "Hours"
    }

    else -> {
        "Days"
    }
}

/**
 * Turns the entered text into minutes using the same unit as durationLabel. Minute types pass
 * through, daycare multiplies hours by 60, and the rest multiply days by 1440. For example, "3"
 * for boarding gives 4320 and "2" for daycare gives 120.
 */
fun convertToMins(value: String, type: ServiceType): Int {
    return when (type) {
        ServiceType.walk, ServiceType.dropin, ServiceType.taxi, ServiceType.training, ServiceType.grooming,
        ServiceType.other -> {
            // toIntOrNull yields null for empty text, decimals such as "1.5" or numbers outside
            // the Int range, and each of these becomes 0.
            value.toIntOrNull() ?: 0
        }

        ServiceType.daycare -> {
            (value.toIntOrNull() ?: 0) * 60
        }

        else -> {
            (value.toIntOrNull() ?: 0) * 1440
        }
    }
}

/**
 * Turns stored minutes back into the text for the same unit, and a null duration gives an empty
 * string. Integer division drops any remainder: 90 minutes for daycare shows "1", and 2000 minutes
 * for boarding shows "1". Saving that text back through convertToMins would then give 60 or 1440.
 */
fun convertFromMins(duration: Int?, type: ServiceType): String {
    return when (type) {
        ServiceType.walk, ServiceType.dropin, ServiceType.taxi, ServiceType.training, ServiceType.grooming,
        ServiceType.other -> {
            duration?.toString() ?: ""
        }

        // When duration is null the elvis gives "", whose toString stays empty; otherwise the
        // quotient is turned into its decimal text.
        ServiceType.daycare -> {
            ((duration?.div(60)) ?: "").toString()
        }

        else -> {
            ((duration?.div(1440)) ?: "").toString()
        }
    }
}
