/*
 * Shows a scrolling screen of on/off alert settings, grouped by kind of service, and lets the user
 * change and save them. On first composition it asks the view model to fetch the settings. It then
 * renders from the model's observed state: a loading screen, an error screen, or a column of
 * switch cards when data is present. Each switch reads one boolean from the current settings
 * snapshot and hands the model a copy with only that boolean changed, so the model's state stays
 * the single source the switches display. The Done button asks the model to save to Firestore and
 * then pops the back stack through the repository's nav controller, while the back arrow only
 * pops. Koin supplies both the repository and the view model by default.
 */
package com.dorlebex.walkies.features.settings.alerts

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberTopAppBarState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.unit.dp
import com.dorlebex.model.firestore.CompanyNotificationSettings
import com.dorlebex.network.NetworkResponse
import com.dorlebex.ui.appbar.WalkiesAppBarAction
import com.dorlebex.ui.appbar.WalkiesSmallAppBar
import com.dorlebex.ui.components.buttons.WalkiesExtendedFAB
import com.dorlebex.ui.components.cards.FlatRoundedCard
import com.dorlebex.ui.error.FullscreenError
import com.dorlebex.ui.loading.FullscreenLoading
import com.dorlebex.ui.space.SpaceH
import com.dorlebex.ui.text.SectionHeader
import com.dorlebex.ui.theme.WalkiesTheme
import com.dorlebex.walkies.features.home.clients.CustomerPreferenceSwitchCard
import com.dorlebex.walkies.features.home.clients.SwitchCardItem
import com.dorlebex.walkies.utils.AppRepository
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject

/**
 * Both parameters default to Koin lookups, so callers normally pass nothing; passing them
 * explicitly, for example in a test or preview, replaces the injected repository and view model.
 * The view model holds the settings state this page reads and the methods it calls to fetch,
 * change and save it.
 */
@Composable
fun ClientAlertsPage(
    repository: AppRepository = koinInject(),
    model: CompanyAlertsPageViewModel = koinViewModel()
) {

    // Pinned behaviour keeps the app bar in place while content scrolls. The same state object is
    // wired into the Scaffold's nestedScroll below; without that connection the bar would never
    // learn that the list under it had scrolled.
    val scrollBehavior = TopAppBarDefaults.pinnedScrollBehavior(rememberTopAppBarState())
    val scope = rememberCoroutineScope()

    // collectAsState turns the model's state stream into Compose state, so each new value it emits
    // recomposes the page and the when below picks which screen to show. Because this is a
    // delegated by property, later reads cannot be smart cast, which is why the data read further
    // down needs a non-null assertion.
    val notificationSettings by model.notificationSettings.collectAsState()

    // Theme colours and dimensions are read once per composition and reused for the loading
    // background, the column background and the horizontal inset of every card.
    val colors = WalkiesTheme.colors
    val dimen = WalkiesTheme.dimens

    // Keyed on Unit, the fetch runs once when the page enters composition and is not repeated when
    // toggles cause recompositions. Keying it on the settings state instead would call the fetch
    // again after every emitted value.
    LaunchedEffect(Unit) {
        model.fetchNotificationSettings()
    }

    // imePadding shrinks the scaffold by the height of the on-screen keyboard when it is shown.
    // nestedScroll forwards scroll events from the column to the app bar's scroll behaviour.
    Scaffold(
        modifier = Modifier
            .nestedScroll(scrollBehavior.nestedScrollConnection)
            .imePadding(),
        topBar = {
            WalkiesSmallAppBar(
                title = "Alerts",
                containerColor = Color.White,
                navAction = WalkiesAppBarAction(
                    icon = Icons.Rounded.ArrowBack,
                    onClick = remember(repository) { {
                        // The lambda is remembered against the repository, so the same instance is
                        // passed on every recomposition. If navController is null, the safe call
                        // skips the pop and the arrow does nothing. This path leaves without
                        // calling saveSettingsToFirestore, so switch changes reach the save call
                        // only through the Done button.
                        repository.navController?.popBackStack()
                    } }
                ),
                actions = emptyList(),
                scrollBehavior = scrollBehavior,
            )
        },
        floatingActionButton = {
            WalkiesExtendedFAB(
                modifier = Modifier,
                icon = Icons.Rounded.Check,
                title = "Done",
                onClick = remember(model, repository) { {
                    // Save is requested before the pop, while the model still holds the edited
                    // settings. The page then leaves through the same nav controller as the back
                    // arrow; with a null controller the save still runs but the page stays open.
                    model.saveSettingsToFirestore()
                    repository.navController?.popBackStack()
                } }
            )
        }
    ) { contentPadding ->

        when (notificationSettings) {

            is NetworkResponse.Loading -> {
                // Loading fills the whole content area with the light background colour instead of
                // showing switches, so no toggle can be changed before the fetched settings
                // arrive.
                FullscreenLoading(colors.backgroundLight)
            }

            is NetworkResponse.Failure -> {
                // A failed fetch shows a full screen error with no retry passed in, and the
                // LaunchedEffect above fetches only once per entry into composition.
                FullscreenError()
            }

            else -> if (notificationSettings.data != null) {

                // Any other state draws the list only when it carries data; with null data the
                // content slot stays empty. The assertion follows the null check above because the
                // delegated state cannot be smart cast. This snapshot is the base every switch
                // copies from. For example, with pickUp true and dropOff false, turning Drop Off
                // on sends copy(dropOff = true), which still carries pickUp true.
                val updatedNotificationSettings = notificationSettings.data!!

                // Only the top of the scaffold's content padding is applied, and the Done button
                // floats over the column; the spacer at the end leaves room for it. Scroll is
                // added after the padding, so the padded area stays fixed and only the cards move.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(top = contentPadding.calculateTopPadding())
                        .verticalScroll(rememberScrollState())
                        .background(colors.backgroundLight),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {

                    SpaceH()

                    // The first card holds only the content from clientAlertsDescription and no
                    // switches. It uses the same horizontal inset as the switch cards below.
                    FlatRoundedCard(
                        modifier = Modifier.padding(horizontal = dimen.large)
                    ) {
                        clientAlertsDescription()
                    }

                    // Each header titles the card that follows it. Header text and switch titles
                    // are display strings only and need not match the field names the switches
                    // write, as the Invoices, Bulletins and On Your Way sections show.
                    SectionHeader(text = "Pick up & drop off")

                    // Each card groups the started and finished toggles for one kind of service.
                    // Each item reads one boolean from the snapshot and writes the same field back
                    // through copy. When adding a field, both value and the copy argument must
                    // name it, or the switch will display one value and change another.
                    CustomerPreferenceSwitchCard(
                        modifier = Modifier.padding(horizontal = dimen.large),
                        items = listOf(
                            SwitchCardItem(
                                title = "Pick Up",
                                value = updatedNotificationSettings.pickUp,
                                onCheckChanged = remember(model, updatedNotificationSettings) { { updatedPickUp ->
                                    model.updateNotificationSettings(
                                        notificationSettings = updatedNotificationSettings.copy(
                                            pickUp = updatedPickUp
                                        )
                                    )
                                } }
                            ),
                            SwitchCardItem(
                                title = "Drop Off",
                                value = updatedNotificationSettings.dropOff,
                                onCheckChanged = remember(model, updatedNotificationSettings) { { updatedDropOff ->
                                    model.updateNotificationSettings(
                                        notificationSettings = updatedNotificationSettings.copy(
                                            dropOff = updatedDropOff
                                        )
                                    )
                                } }
                            )
                        )
                    )

                    // Walk toggles write walkStarted and walkFinished. remember is keyed on the
                    // model and the current snapshot, so when the model emits new settings these
                    // callbacks are rebuilt to copy from the new values instead of from the
                    // snapshot they were created with.
                    SectionHeader(text = "Walks")

                    CustomerPreferenceSwitchCard(
                        modifier = Modifier.padding(horizontal = dimen.large),
                        items = listOf(
                            SwitchCardItem(
                                title = "Walk Started",
                                value = updatedNotificationSettings.walkStarted,
                                onCheckChanged = remember(model, updatedNotificationSettings) { { updatedWalkStarted ->
                                    model.updateNotificationSettings(
                                        notificationSettings = updatedNotificationSettings.copy(
                                            walkStarted = updatedWalkStarted
                                        )
                                    )
                                } }
                            ),
                            SwitchCardItem(
                                title = "Walk Finished",
                                value = updatedNotificationSettings.walkFinished,
                                onCheckChanged = remember(model, updatedNotificationSettings) { { updatedWalkFinished ->
                                    model.updateNotificationSettings(
                                        notificationSettings = updatedNotificationSettings.copy(
                                            walkFinished = updatedWalkFinished
                                        )
                                    )
                                } }
                            )
                        )
                    )

                    // Taxi toggles write taxiStarted and taxiFinished, following the same pattern
                    // as the cards above: read one field, copy one field.
                    SectionHeader(text = "Taxis")

                    CustomerPreferenceSwitchCard(
                        modifier = Modifier.padding(horizontal = dimen.large),
                        items = listOf(
                            SwitchCardItem(
                                title = "Taxi Started",
                                value = updatedNotificationSettings.taxiStarted,
                                onCheckChanged = remember(model, updatedNotificationSettings) { { updatedTaxiStarted ->
                                    model.updateNotificationSettings(
                                        notificationSettings = updatedNotificationSettings.copy(
                                            taxiStarted = updatedTaxiStarted
                                        )
                                    )
                                } }
                            ),
                            SwitchCardItem(
                                title = "Taxi Finished",
                                value = updatedNotificationSettings.taxiFinished,
                                onCheckChanged = remember(model, updatedNotificationSettings) { { updatedTaxiFinished ->
                                    model.updateNotificationSettings(
                                        notificationSettings = updatedNotificationSettings.copy(
                                            taxiFinished = updatedTaxiFinished
                                        )
                                    )
                                } }
                            )
                        )
                    )

                    // Drop in toggles map to dropInStarted and dropInFinished. For example,
                    // turning Drop In Finished off while dropInStarted is true sends a copy with
                    // dropInStarted still true and dropInFinished false.
                    SectionHeader(text = "Drop Ins")

                    CustomerPreferenceSwitchCard(
                        modifier = Modifier.padding(horizontal = dimen.large),
                        items = listOf(
                            SwitchCardItem(
                                title = "Drop In Started",
                                value = updatedNotificationSettings.dropInStarted,
                                onCheckChanged = remember(model, updatedNotificationSettings) { { updatedDropInStarted ->
                                    model.updateNotificationSettings(
                                        notificationSettings = updatedNotificationSettings.copy(
                                            dropInStarted = updatedDropInStarted
                                        )
                                    )
                                } }
                            ),
                            SwitchCardItem(
                                title = "Drop In Finished",
                                value = updatedNotificationSettings.dropInFinished,
                                onCheckChanged = remember(model, updatedNotificationSettings) { { updatedDropInFinished ->
                                    model.updateNotificationSettings(
                                        notificationSettings = updatedNotificationSettings.copy(
                                            dropInFinished = updatedDropInFinished
                                        )
                                    )
                                } }
                            )
                        )
                    )


                    // Pet sitting toggles write petSittingStarted and petSittingFinished. Every
                    // toggle passes a whole settings object to updateNotificationSettings rather
                    // than a single field, so the model receives the full set each time.
                    SectionHeader(text = "Pet Sittings")

                    CustomerPreferenceSwitchCard(
                        modifier = Modifier.padding(horizontal = dimen.large),
                        items = listOf(
                            SwitchCardItem(
                                title = "Pet Sitting Started",
                                value = updatedNotificationSettings.petSittingStarted,
                                onCheckChanged = remember(model, updatedNotificationSettings) { { updatedPetSittingStarted ->
                                    model.updateNotificationSettings(
                                        notificationSettings = updatedNotificationSettings.copy(
                                            petSittingStarted = updatedPetSittingStarted
                                        )
                                    )
                                } }
                            ),
                            SwitchCardItem(
                                title = "Pet Sitting Finished",
                                value = updatedNotificationSettings.petSittingFinished,
                                onCheckChanged = remember(model, updatedNotificationSettings) { { updatedPetSittingFinished ->
                                    model.updateNotificationSettings(
                                        notificationSettings = updatedNotificationSettings.copy(
                                            petSittingFinished = updatedPetSittingFinished
                                        )
                                    )
                                } }
                            )
                        )
                    )

                    // Training toggles map to trainingStarted and trainingFinished.
                    SectionHeader(text = "Training")

                    CustomerPreferenceSwitchCard(
                        modifier = Modifier.padding(horizontal = dimen.large),
                        items = listOf(
                            SwitchCardItem(
                                title = "Training Started",
                                value = updatedNotificationSettings.trainingStarted,
                                onCheckChanged = remember(model, updatedNotificationSettings) { { updatedTrainingStarted ->
                                    model.updateNotificationSettings(
                                        notificationSettings = updatedNotificationSettings.copy(
                                            trainingStarted = updatedTrainingStarted
                                        )
                                    )
                                } }
                            ),
                            SwitchCardItem(
                                title = "Training Finished",
                                value = updatedNotificationSettings.trainingFinished,
                                onCheckChanged = remember(model, updatedNotificationSettings) { { updatedTrainingFinished ->
                                    model.updateNotificationSettings(
                                        notificationSettings = updatedNotificationSettings.copy(
                                            trainingFinished = updatedTrainingFinished
                                        )
                                    )
                                } }
                            )
                        )
                    )

                    // Under the Invoices header, New Invoice writes invoiceCreated and New Receipt
                    // writes receiptCreated, so receipt alerts sit with invoices on screen.
                    SectionHeader(text = "Invoices")

                    CustomerPreferenceSwitchCard(
                        modifier = Modifier.padding(horizontal = dimen.large),
                        items = listOf(
                            SwitchCardItem(
                                title = "New Invoice",
                                value = updatedNotificationSettings.invoiceCreated,
                                onCheckChanged = remember(model, updatedNotificationSettings) { { updatedInvoiceCreated ->
                                    model.updateNotificationSettings(
                                        notificationSettings = updatedNotificationSettings.copy(
                                            invoiceCreated = updatedInvoiceCreated
                                        )
                                    )
                                } }
                            ),
                            SwitchCardItem(
                                title = "New Receipt",
                                value = updatedNotificationSettings.receiptCreated,
                                onCheckChanged = remember(model, updatedNotificationSettings) { { updatedReceiptCreated ->
                                    model.updateNotificationSettings(
                                        notificationSettings = updatedNotificationSettings.copy(
                                            receiptCreated = updatedReceiptCreated
                                        )
                                    )
                                } }
                            )
                        )
                    )

                    // The Bulletins section edits the announcementCreated and announcementUpdated
                    // fields. The on-screen name differs from the field names, so search by field
                    // when tracing these values.
                    SectionHeader(text = "Bulletins")

                    CustomerPreferenceSwitchCard(
                        modifier = Modifier.padding(horizontal = dimen.large),
                        items = listOf(
                            SwitchCardItem(
                                title = "New Bulletin",
                                value = updatedNotificationSettings.announcementCreated,
                                onCheckChanged = remember(model, updatedNotificationSettings) { { updatedAnnouncementCreated ->
                                    model.updateNotificationSettings(
                                        notificationSettings = updatedNotificationSettings.copy(
                                            announcementCreated = updatedAnnouncementCreated
                                        )
                                    )
                                } }
                            ),
                            SwitchCardItem(
                                title = "Bulletin Updated",
                                value = updatedNotificationSettings.announcementUpdated,
                                onCheckChanged = remember(model, updatedNotificationSettings) { { updatedAnnouncementUpdated ->
                                    model.updateNotificationSettings(
                                        notificationSettings = updatedNotificationSettings.copy(
                                            announcementUpdated = updatedAnnouncementUpdated
                                        )
                                    )
                                } }
                            )
                        )
                    )

                    // Grooming toggles write groomingStarted and groomingFinished.
                    SectionHeader(text = "Grooming")

                    CustomerPreferenceSwitchCard(
                        modifier = Modifier.padding(horizontal = dimen.large),
                        items = listOf(
                            SwitchCardItem(
                                title = "Grooming Started",
                                value = updatedNotificationSettings.groomingStarted,
                                onCheckChanged = remember(model, updatedNotificationSettings) { { updatedGroomingStarted ->
                                    model.updateNotificationSettings(
                                        notificationSettings = updatedNotificationSettings.copy(
                                            groomingStarted = updatedGroomingStarted
                                        )
                                    )
                                } }
                            ),
                            SwitchCardItem(
                                title = "Grooming Finished",
                                value = updatedNotificationSettings.groomingFinished,
                                onCheckChanged = remember(model, updatedNotificationSettings) { { updatedGroomingFinished ->
                                    model.updateNotificationSettings(
                                        notificationSettings = updatedNotificationSettings.copy(
                                            groomingFinished = updatedGroomingFinished
                                        )
                                    )
                                } }
                            )
                        )
                    )

                    // This card's list has a single entry. The On Your Way switch reads and writes
                    // setOff, and its lambda parameter is named after the title rather than the
                    // field.
                    SectionHeader(text = "On Your Way")

                    CustomerPreferenceSwitchCard(
                        modifier = Modifier.padding(horizontal = dimen.large),
                        items = listOf(
                            SwitchCardItem(
                                title = "On Your Way",
                                value = updatedNotificationSettings.setOff,
                                onCheckChanged = remember(model, updatedNotificationSettings) { { updatedOnYourWay ->
                                    model.updateNotificationSettings(
                                        notificationSettings = updatedNotificationSettings.copy(
                                            setOff = updatedOnYourWay
                                        )
                                    )
                                } }
                            )
                        )
                    )

                    // The 160 dp spacer lets the last card scroll up past the floating Done
                    // button, since the column does not apply the scaffold's bottom padding.
                    SpaceH(160.dp)

                }

            }

        }

    }

}
