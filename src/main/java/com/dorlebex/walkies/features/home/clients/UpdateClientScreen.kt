/*
 * Builds the screen for adding or editing a client. The screen has two pages, one for each owner,
 * and each page edits a single customer object held in UpdateClientScreenViewModel.
 * UpdateClientScreen observes the view model's customerState and wires up the top bar, the Done
 * button, the photo bottom sheet and a pager. Each pager page renders UpdateClientContent, which
 * in turn renders OwnerContent. Every field edit copies the current customer with one value
 * changed and hands it to viewModel.updateClient. The new state then flows back through
 * customerState and recomposes all three composables. Photo picks come back as events from
 * AppRepository rather than as a callback from the sheet.
 */
package com.dorlebex.walkies.features.home.clients

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material.icons.rounded.PhotoCamera
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberTopAppBarState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.unit.dp
import com.dorlebex.model.firestore.CommunicationsPreferences
import com.dorlebex.network.repo.MediaPickerLocation
import com.dorlebex.ui.appbar.WalkiesAppBarAction
import com.dorlebex.ui.appbar.WalkiesSmallAppBar
import com.dorlebex.ui.components.buttons.WalkiesExtendedFAB
import com.dorlebex.ui.components.checkbox.WalkiesCheckbox
import com.dorlebex.ui.image.RoundedAsyncImage
import com.dorlebex.ui.space.SpaceH
import com.dorlebex.ui.textfield.WalkiesTextField
import com.dorlebex.ui.theme.WalkiesTheme
import com.dorlebex.walkies.MediaLocationInfo
import com.dorlebex.walkies.composables.bottomsheets.UploadPhotoBottomSheet
import com.dorlebex.walkies.features.home.clients.vm.UpdateClientScreenViewModel
import com.dorlebex.walkies.utils.AppRepository
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject
import org.koin.core.parameter.parametersOf
import com.dorlebex.ui.dialog.WalkiesAlertDialog

@Composable
fun UpdateClientScreen(id: String, viewModel: UpdateClientScreenViewModel = koinViewModel { parametersOf(id) }, appRepository: AppRepository = koinInject()) {

    // Kept as a State object rather than its value, so that the long-running collector below reads
    // the latest customer whenever an event arrives, not the snapshot from first composition.
    val customer = viewModel.customerState.collectAsState()

    // Both flags use remember rather than rememberSaveable, so an open dialog or sheet is not
    // restored after the activity is recreated.
    var showInvalidDialog by remember { mutableStateOf(false) }

    var showBottomSheet by remember { mutableStateOf(false) }

    // With a Unit key, this collector starts once when the screen enters composition and is
    // cancelled when it leaves. It keeps listening for photo picks for the whole time the screen
    // is shown.
    LaunchedEffect(Unit) {
        // Events that arrive before the customer has loaded are dropped by the return@collect, so
        // no upload is attempted without an id.
        appRepository.photoUriSelectedEvent.collect { (location, uri) ->
            val current = customer.value ?: return@collect

            // The event stream on AppRepository also carries picks made for other picker
            // locations. Only UPDATE_CLIENT picks upload to this customer; every other location is
            // ignored here.
            when (location) {
                MediaPickerLocation.UPDATE_CLIENT -> {
                    viewModel.upload(current.id, uri)
                }
                else -> Unit
            }
        }
    }

    // Shown only when the Done button is pressed for a new client that fails isNewClientValid.
    // Confirming and dismissing both just clear the flag.
    if (showInvalidDialog) {
        WalkiesAlertDialog(
            title = "Add names",
            text = "If you have added a second owner, both owners need to have a first and last name to save them. If you have only added one owner then you just need to add a first and last name for that owner.",
            confirmText = "OK",
            onConfirm = { showInvalidDialog = false },
            onDismiss = { showInvalidDialog = false }
        )
    }

    // The pinned behaviour is connected to the Scaffold through nestedScroll below, so scrolling
    // the page content drives the app bar's scrolled state without collapsing it.
    val topAppBarState = rememberTopAppBarState()
    val behavior = TopAppBarDefaults.pinnedScrollBehavior(topAppBarState)

    // Fixed at two pages: page 0 holds the primary owner and page 1 the secondary owner, as mapped
    // in UpdateClientContent.
    val pagerState = rememberPagerState {
        2
    }

    // Scope handed to AlertsTabBar together with the same pagerState that the HorizontalPager
    // uses.
    val scope = rememberCoroutineScope()

    // The sheet is composed on every pass, and the show flag decides whether it appears. While the
    // customer is still loading, identifier is null.
    UploadPhotoBottomSheet(
        show = showBottomSheet,
        maxPhotos = 1,
        locationInfo = MediaLocationInfo(
            location = MediaPickerLocation.UPDATE_CLIENT,
            identifier = customer.value?.id
        ),
        hide = { showBottomSheet = false })

    // imePadding lifts the Scaffold's content above the on-screen keyboard, which keeps the Done
    // button reachable while a field is being edited.
    Scaffold(
        modifier = Modifier
            .nestedScroll(behavior.nestedScrollConnection)
            .imePadding(), topBar = {
            WalkiesSmallAppBar(
                title = if (id == "NEW") "Add Client" else "Edit Client",
                containerColor = Color.White,
                navAction = WalkiesAppBarAction(
                    icon = Icons.Rounded.ArrowBack,
                    onClick = { appRepository.navController?.popBackStack() }
                ),
                actions = emptyList(),
                scrollBehavior = behavior
            ) {
                // Rendered inside the app bar, so the tabs stay pinned while the form scrolls.
                AlertsTabBar(pagerState, scope)
            }
        }, floatingActionButton = {
            WalkiesExtendedFAB(modifier = Modifier,
                onClick = {
                    if (id == "NEW") {
                        // The id "NEW" selects the create path. A new client is created only after
                        // it passes validation; otherwise the names dialog opens and the screen
                        // stays put.
                        if (viewModel.isNewClientValid()) {
                            // createClient is called and then the screen pops immediately, without
                            // waiting for any result from the view model.
                            viewModel.createClient()
                            appRepository.navController?.popBackStack()
                        } else {
                            showInvalidDialog = true
                        }
                    } else {
                        // Existing clients skip the validation check entirely and are written
                        // straight away before the screen pops.
                        viewModel.updateClientInFirestore()
                        appRepository.navController?.popBackStack()
                    }
                },
                icon = Icons.Rounded.Check,
                title = "Done")
        }) { innerPadding ->
        Box(
            modifier = Modifier
                .padding(top = innerPadding.calculateTopPadding())
                .background(color = Color.White)
        ) {
            // The pager is only built once a customer exists, so the inner composables never have
            // to render a half-loaded form.
            if (customer.value != null) {
                HorizontalPager(state = pagerState) { page ->
                    UpdateClientContent(viewModel = viewModel, page = page, showBottomSheet = {
                        showBottomSheet = true
                    })
                }
            } else {
                // Empty placeholder shown while customerState is still null.
                Box {

                }
            }
        }
    }
}

/**
 * Renders one pager page: a tappable photo or camera placeholder above that page's owner fields.
 * Both the photo and the placeholder open the upload sheet through the showBottomSheet callback.
 */
@Composable
fun UpdateClientContent(
    viewModel: UpdateClientScreenViewModel,
    repository: AppRepository = koinInject(),
    page: Int,
    showBottomSheet: () -> Unit
) {
    // Collected again here rather than passed in, so this page recomposes on its own whenever the
    // customer changes.
    val customer = viewModel.customerState.collectAsState().value
    if (customer != null) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            SpaceH()
            // With no picture, a 150dp rounded box with a camera icon stands in for the photo.
            if (customer.picture == null) {
                Box(
                    modifier = Modifier
                        .size(150.dp)
                        .background(
                            WalkiesTheme.colors.backgroundLight,
                            RoundedCornerShape(WalkiesTheme.dimens.cornerRadius)
                        )
                        .clickable { showBottomSheet.invoke() }
                ) {
                    Icon(
                        modifier = Modifier.align(Alignment.Center),
                        imageVector = Icons.Rounded.PhotoCamera,
                        contentDescription = null,
                        tint = WalkiesTheme.colors.primary
                    )
                }
            } else {
                // The picture!! is only reached when the check above found picture non-null.
                RoundedAsyncImage(modifier = Modifier
                    .size(150.dp)
                    .clickable { showBottomSheet.invoke() }, url = customer.picture!!, false)
            }
            SpaceH()
            // The page index chooses the owner. For example, page 0 gives primary = true and edits
            // firstName, while page 1 gives false and edits secondaryFirstName.
            OwnerContent(page == 0, viewModel)
        }
    }
}

/**
 * Edits one owner's fields, chosen by primary, plus fields shared by both pages. Each callback
 * copies the customer captured at this composition. Correct edits therefore depend on updateClient
 * updating customerState, so the next keystroke copies the fresh object.
 */
@Composable
fun OwnerContent(primary: Boolean, viewModel: UpdateClientScreenViewModel) {
    val customer = viewModel.customerState.collectAsState().value
    if (customer != null) {
        Column(horizontalAlignment = Alignment.Start) {
            // The elvis operator binds only to the secondary value. For example, with primary =
            // false and secondaryFirstName null, the field shows "". The primary firstName is used
            // as it is.
            WalkiesTextField(
                modifier = Modifier.padding(horizontal = WalkiesTheme.dimens.large),
                value = if (primary) customer.firstName else customer.secondaryFirstName
                    ?: "",
                onValueChanged = { value ->
                    viewModel.updateClient(customer = if (primary) customer.copy(firstName = value) else customer.copy(secondaryFirstName = value))
                },
                label = "First name"
            )
            SpaceH()
            WalkiesTextField(
                modifier = Modifier.padding(horizontal = WalkiesTheme.dimens.large),
                value = if (primary) customer.lastName else customer.secondaryLastName ?: "",
                onValueChanged = { value ->
                    viewModel.updateClient(customer = if (primary) customer.copy(lastName = value) else customer.copy(secondaryLastName = value))
                },
                label = "Last name"
            )
            SpaceH()
            WalkiesTextField(
                modifier = Modifier.padding(horizontal = WalkiesTheme.dimens.large),
                value = (if (primary) customer.emailAddress else customer.secondaryEmailAddress
                    ?: ""),
                onValueChanged = { value ->
                    viewModel.updateClient(customer = if (primary) customer.copy(emailAddress = value) else customer.copy(secondaryEmailAddress = value))
                },
                label = "Email",
                bottomContent = {
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The box is checked only when the preferences object exists and emails is
                        // true, so null preferences show as unchecked.
                        WalkiesCheckbox(
                            checked = (if (primary) customer.communicationPreferences?.emails else customer.secondaryCommunicationPreferences?.emails) == true,
                            onCheckChanged = { value ->
                                viewModel.updateClient(customer = if (primary) customer.copy(communicationPreferences = (customer.communicationPreferences
                                    ?: CommunicationsPreferences()).copy(emails = value)) else customer.copy(
                                    secondaryCommunicationPreferences = (customer.secondaryCommunicationPreferences
                                        ?: CommunicationsPreferences()).copy(emails = value)
                                ))
                            })
                        Text(
                            text = "Send email notifications",
                            style = WalkiesTheme.typography.titleSmall
                        )
                    }
                }
            )

            // Unlike the name fields, both phone branches fall back to "" when the stored number
            // is null.
            WalkiesTextField(
                modifier = Modifier.padding(horizontal = WalkiesTheme.dimens.large),
                value = (if (primary) customer.phoneNumber ?: "" else customer.secondaryPhoneNumber
                    ?: ""),
                onValueChanged = { value ->
                    viewModel.updateClient(customer = if (primary) customer.copy(phoneNumber = value) else customer.copy(secondaryPhoneNumber = value))
                },
                label = "Phone Number",
                bottomContent = {
                    Column(horizontalAlignment = Alignment.Start) {
                        Text(
                            text = "Include your country code at the start",
                            style = WalkiesTheme.typography.paragraphVerySmall,
                            modifier = Modifier.padding(start = 16.dp, top = 8.dp)
                        )
                        Row(
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Same null-as-unchecked rule as the email box, applied to
                            // textMessages.
                            WalkiesCheckbox(
                                checked = if (primary) customer.communicationPreferences?.textMessages == true else customer.secondaryCommunicationPreferences?.textMessages == true,
                                onCheckChanged = { value ->
                                    viewModel.updateClient(customer = if (primary) customer.copy(communicationPreferences = (customer.communicationPreferences
                                        ?: CommunicationsPreferences()).copy(textMessages = value)) else customer.copy(
                                        secondaryCommunicationPreferences = (customer.secondaryCommunicationPreferences
                                            ?: CommunicationsPreferences()
                                                ).copy(textMessages = value)
                                    ))
                                })
                            Text(
                                text = "Send text notifications",
                                style = WalkiesTheme.typography.titleSmall
                            )
                        }
                    }
                }
            )
            // Notes, address and access information ignore primary. Both pages therefore edit the
            // same values, and a change on one page shows on the other.
            WalkiesTextField(
                modifier = Modifier.padding(horizontal = WalkiesTheme.dimens.large),
                value = customer.notes ?: "",
                onValueChanged = { value ->
                    viewModel.updateClient(customer = customer.copy(notes = value))
                },
                label = "Notes"
            )
            SpaceH()
            // The address and its lines are read without null fallbacks, unlike the optional
            // fields above.
            WalkiesTextField(
                modifier = Modifier.padding(horizontal = WalkiesTheme.dimens.large),
                value = customer.address.firstLine,
                onValueChanged = { value ->
                    viewModel.updateClient(customer = customer.copy(address = customer.address.copy(firstLine = value)))
                },
                label = "Address - 1st Line"
            )
            SpaceH()
            WalkiesTextField(
                modifier = Modifier.padding(horizontal = WalkiesTheme.dimens.large),
                value = customer.address.city,
                onValueChanged = { value ->
                    viewModel.updateClient(customer = customer.copy(address = customer.address.copy(city = value)))
                },
                label = "Address  - City"
            )
            SpaceH()
            WalkiesTextField(
                modifier = Modifier.padding(horizontal = WalkiesTheme.dimens.large),
                value = customer.address.postcode,
                onValueChanged = { value ->
                    viewModel.updateClient(customer = customer.copy(address = customer.address.copy(postcode = value)))
                },
                label = "Address  - ZIP / PostCode"
            )
            SpaceH()
            // singleLine = false lets this field grow over several lines for longer instructions.
            WalkiesTextField(
                modifier = Modifier.padding(horizontal = WalkiesTheme.dimens.large),
                value = customer.accessInformation ?: "",
                onValueChanged = { value ->
                    viewModel.updateClient(customer = customer.copy(accessInformation = value))
                },
                label = "Access information",
                singleLine = false
            )
            // Leaves 160dp of empty scrollable space below the last field, so it can be scrolled
            // up past the floating Done button, which the Scaffold draws over the content.
            SpaceH(height = 160.dp)
        }
    } else {
        // Nothing is drawn while no customer is available.
        Box {

        }
    }
}
