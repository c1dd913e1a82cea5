/*
 * Shows a scrollable settings screen of on/off switches, one per field of a
 * CommunicationsPreferences object, grouped under section headers by topic. The composable keeps
 * no state of its own: each switch reads its position from the preferences passed in. When a
 * switch changes, the composable builds a new preferences object with that one field replaced and
 * hands it to onUpdate. The screen shows the new position only once the caller passes that object
 * back as the next communicationsPreferences, so the caller owns storing and feeding back the
 * value.
 */
package com.dorlebex.walkies.features.home.clients

import android.util.Log
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dorlebex.model.firestore.CommunicationsPreferences
import com.dorlebex.ui.components.cards.FlatRoundedCard
import com.dorlebex.ui.space.SpaceH
import com.dorlebex.ui.text.SectionHeader
import com.dorlebex.ui.theme.WalkiesTheme

/**
 * Every switch callback calls onUpdate with a full copy of communicationsPreferences in which only
 * its own field differs, so the caller always receives a complete object and never a partial
 * change.
 */
@Composable
fun AlertsOwnerContent(
    communicationsPreferences: CommunicationsPreferences,
    onUpdate: (newPreferences: CommunicationsPreferences) -> Unit
) {
    // Writes the current preferences to the debug log each time this composable recomposes, which
    // happens whenever the caller passes a changed object.
    Log.d("ALERTS_", "Redraw $communicationsPreferences")

    // rememberScrollState keeps the scroll position across recompositions, so toggling a switch
    // low on the page and getting the new preferences back does not jump the list to the top.
    Column(
        modifier = Modifier
            .padding(horizontal = WalkiesTheme.dimens.large)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // Adds vertical space above the intro card, using SpaceH's default height since no
        // argument is given.
        SpaceH()

        FlatRoundedCard {
            Text("Get essential updates on our services and communicate with your team easily.")
        }

        SectionHeader(text = "How your clients receive your updates")
        // Each callback copies from the communicationsPreferences captured in this composition.
        // For example, if emails and textMessages are both false and the user turns on Emails,
        // onUpdate gets emails = true and textMessages = false. A second toggle builds on the
        // first only if the caller has passed that result back in the meantime.
        CustomerPreferenceSwitchCard(
            items = listOf(
                SwitchCardItem(
                    title = "Emails",
                    value = communicationsPreferences.emails,
                    onCheckChanged = {
                        onUpdate(communicationsPreferences.copy(emails = it))
                    }
                ),
                SwitchCardItem(
                    title = "Text messages",
                    value = communicationsPreferences.textMessages,
                    onCheckChanged = {
                        onUpdate(communicationsPreferences.copy(textMessages = it))
                    }
                )
            )
        )


        // The pick-up and drop-off switches change only pickUp and dropOff, and every other field
        // is carried over unchanged by copy.
        SectionHeader(text = "Pick up & drop off")
        CustomerPreferenceSwitchCard(
            items = listOf(
                SwitchCardItem(
                    title = "Pick up",
                    value = communicationsPreferences.pickUp,
                    onCheckChanged = {
                        onUpdate(communicationsPreferences.copy(pickUp = it))
                    }
                ),
                SwitchCardItem(
                    title = "Drop off",
                    value = communicationsPreferences.dropOff,
                    onCheckChanged = {
                        onUpdate(communicationsPreferences.copy(dropOff = it))
                    }
                )

            )
        )

        // The walk, taxi, drop-in, pet-sitting and training sections below all follow the same
        // pattern: one "started" field and one "finished" field per section, each with its own
        // switch.
        SectionHeader(text = "Walks")
        CustomerPreferenceSwitchCard(
            items = listOf(
                SwitchCardItem(
                    title = "Walk started",
                    value = communicationsPreferences.walkStarted,
                    onCheckChanged = {
                        onUpdate(communicationsPreferences.copy(walkStarted = it))
                    }
                ),
                SwitchCardItem(
                    title = "Walk finished",
                    value = communicationsPreferences.walkFinished,
                    onCheckChanged = {
                        onUpdate(communicationsPreferences.copy(walkFinished = it))
                    }
                )
            )
        )

        SectionHeader(text = "Taxis")
        CustomerPreferenceSwitchCard(
            items = listOf(
                SwitchCardItem(
                    title = "Taxi started",
                    value = communicationsPreferences.taxiStarted,
                    onCheckChanged = {
                        onUpdate(communicationsPreferences.copy(taxiStarted = it))
                    }
                ),
                SwitchCardItem(
                    title = "Taxi finished",
                    value = communicationsPreferences.taxiFinished,
                    onCheckChanged = {
                        onUpdate(communicationsPreferences.copy(taxiFinished = it))
                    }
                )
            )
        )

        SectionHeader(text = "Drop ins")
        CustomerPreferenceSwitchCard(
            items = listOf(
                SwitchCardItem(
                    title = "Drop in started",
                    value = communicationsPreferences.dropInStarted,
                    onCheckChanged = {
                        onUpdate(communicationsPreferences.copy(dropInStarted = it))
                    }
                ),
                SwitchCardItem(
                    title = "Drop in finished",
                    value = communicationsPreferences.dropInFinished,
                    onCheckChanged = {
                        onUpdate(communicationsPreferences.copy(dropInFinished = it))
                    }
                )
            )
        )

        SectionHeader(text = "Pet sittings")
        CustomerPreferenceSwitchCard(
            items = listOf(
                SwitchCardItem(
                    title = "Pet sitting started",
                    value = communicationsPreferences.petSittingStarted,
                    onCheckChanged = {
                        onUpdate(communicationsPreferences.copy(petSittingStarted = it))
                    }
                ),
                SwitchCardItem(
                    title = "Pet sitting finished",
                    value = communicationsPreferences.petSittingFinished,
                    onCheckChanged = {
                        onUpdate(communicationsPreferences.copy(petSittingFinished = it))
                    }
                )
            )
        )

        SectionHeader(text = "Training")
        CustomerPreferenceSwitchCard(
            items = listOf(
                SwitchCardItem(
                    title = "Training started",
                    value = communicationsPreferences.trainingStarted,
                    onCheckChanged = {
                        onUpdate(communicationsPreferences.copy(trainingStarted = it))
                    }
                ),
                SwitchCardItem(
                    title = "Training finished",
                    value = communicationsPreferences.trainingFinished,
                    onCheckChanged = {
                        onUpdate(communicationsPreferences.copy(trainingFinished = it))
                    }
                )
            )
        )

        // The two switches labelled as new invoice and new receipt map to the invoiceCreated and
        // receiptCreated fields.
        SectionHeader(text = "Invoices")
        CustomerPreferenceSwitchCard(
            items = listOf(
                SwitchCardItem(
                    title = "New invoice",
                    value = communicationsPreferences.invoiceCreated,
                    onCheckChanged = {
                        onUpdate(communicationsPreferences.copy(invoiceCreated = it))
                    }
                ),
                SwitchCardItem(
                    title = "New receipt",
                    value = communicationsPreferences.receiptCreated,
                    onCheckChanged = {
                        onUpdate(communicationsPreferences.copy(receiptCreated = it))
                    }
                )
            )
        )

        SectionHeader(text = "On your way")
        // This section has a single switch, and its label differs from the field it controls: "On
        // your way" reads and writes setOff.
        CustomerPreferenceSwitchCard(
            items = listOf(
                SwitchCardItem(
                    title = "On your way",
                    value = communicationsPreferences.setOff,
                    onCheckChanged = {
                        onUpdate(communicationsPreferences.copy(setOff = it))
                    }
                )
            )
        )

        // Adds 160 dp of blank space inside the scrolling column, so the content can scroll that
        // far past the last card.
        SpaceH(160.dp)
    }
}
