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

@Composable
fun AlertsOwnerContent(
    communicationsPreferences: CommunicationsPreferences,
    onUpdate: (newPreferences: CommunicationsPreferences) -> Unit
) {
    // This runs on every recomposition, including each one set off by a toggle, so it logs the
    // full preferences object each time.
    Log.d("ALERTS_", "Redraw $communicationsPreferences")

    // The whole list sits in one vertically scrolling column. rememberScrollState keeps the scroll
    // position across the recompositions that each toggle causes, so the list does not jump back
    // to the top.
    Column(
        modifier = Modifier
            .padding(horizontal = WalkiesTheme.dimens.large)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // This adds a gap above the intro card so it does not touch the top of the scroll area.
        SpaceH()

        FlatRoundedCard {
            Text("Get essential updates on our services and communicate with your team easily.")
        }

        // Every header passes a top padding of zero, so the gap between sections comes only from
        // the cards and headers themselves. Every section after this one sets the same value.
        SectionHeader(label = "How your clients receive your updates", topPadding = 0.dp)
        // Each switch hands onUpdate a copy of the preferences it was drawn with, changing only
        // its own field. The composable holds no state of its own, so a switch stays where it was
        // until the caller passes back the new preferences.
        CustomerPreferenceSwitchCard(
            switchCardItems = listOf(
                SwitchCardItem(
                    text = "Emails",
                    checked = communicationsPreferences.emails,
                    onCheckedChange = {
                        onUpdate(communicationsPreferences.copy(emails = it))
                    }
                ),
                SwitchCardItem(
                    text = "Text messages",
                    checked = communicationsPreferences.textMessages,
                    onCheckedChange = {
                        onUpdate(communicationsPreferences.copy(textMessages = it))
                    }
                )
            )
        )


        SectionHeader(label = "Pick up & drop off", topPadding = 0.dp)
        CustomerPreferenceSwitchCard(
            switchCardItems = listOf(
                SwitchCardItem(
                    text = "Pick up",
                    checked = communicationsPreferences.pickUp,
                    onCheckedChange = {
                        onUpdate(communicationsPreferences.copy(pickUp = it))
                    }
                ),
                SwitchCardItem(
                    text = "Drop off",
                    checked = communicationsPreferences.dropOff,
                    onCheckedChange = {
                        onUpdate(communicationsPreferences.copy(dropOff = it))
                    }
                )

            )
        )

        SectionHeader(label = "Walks", topPadding = 0.dp)
        CustomerPreferenceSwitchCard(
            switchCardItems = listOf(
                SwitchCardItem(
                    text = "Walk started",
                    checked = communicationsPreferences.walkStarted,
                    onCheckedChange = {
                        onUpdate(communicationsPreferences.copy(walkStarted = it))
                    }
                ),
                SwitchCardItem(
                    text = "Walk finished",
                    checked = communicationsPreferences.walkFinished,
                    onCheckedChange = {
                        onUpdate(communicationsPreferences.copy(walkFinished = it))
                    }
                )
            )
        )

        SectionHeader(label = "Taxis", topPadding = 0.dp)
        CustomerPreferenceSwitchCard(
            switchCardItems = listOf(
                SwitchCardItem(
                    text = "Taxi started",
                    checked = communicationsPreferences.taxiStarted,
                    onCheckedChange = {
                        onUpdate(communicationsPreferences.copy(taxiStarted = it))
                    }
                ),
                SwitchCardItem(
                    text = "Taxi finished",
                    checked = communicationsPreferences.taxiFinished,
                    onCheckedChange = {
                        onUpdate(communicationsPreferences.copy(taxiFinished = it))
                    }
                )
            )
        )

        SectionHeader(label = "Drop ins", topPadding = 0.dp)
        CustomerPreferenceSwitchCard(
            switchCardItems = listOf(
                SwitchCardItem(
                    text = "Drop in started",
                    checked = communicationsPreferences.dropInStarted,
                    onCheckedChange = {
                        onUpdate(communicationsPreferences.copy(dropInStarted = it))
                    }
                ),
                SwitchCardItem(
                    text = "Drop in finished",
                    checked = communicationsPreferences.dropInFinished,
                    onCheckedChange = {
                        onUpdate(communicationsPreferences.copy(dropInFinished = it))
                    }
                )
            )
        )

        SectionHeader(label = "Pet sittings", topPadding = 0.dp)
        CustomerPreferenceSwitchCard(
            switchCardItems = listOf(
                SwitchCardItem(
                    text = "Pet sitting started",
                    checked = communicationsPreferences.petSittingStarted,
                    onCheckedChange = {
                        onUpdate(communicationsPreferences.copy(petSittingStarted = it))
                    }
                ),
                SwitchCardItem(
                    text = "Pet sitting finished",
                    checked = communicationsPreferences.petSittingFinished,
                    onCheckedChange = {
                        onUpdate(communicationsPreferences.copy(petSittingFinished = it))
                    }
                )
            )
        )

        SectionHeader(label = "Training", topPadding = 0.dp)
        CustomerPreferenceSwitchCard(
            switchCardItems = listOf(
                SwitchCardItem(
                    text = "Training started",
                    checked = communicationsPreferences.trainingStarted,
                    onCheckedChange = {
                        onUpdate(communicationsPreferences.copy(trainingStarted = it))
                    }
                ),
                SwitchCardItem(
                    text = "Training finished",
                    checked = communicationsPreferences.trainingFinished,
                    onCheckedChange = {
                        onUpdate(communicationsPreferences.copy(trainingFinished = it))
                    }
                )
            )
        )

        SectionHeader(label = "Invoices", topPadding = 0.dp)
        // The labels "New invoice" and "New receipt" map to invoiceCreated and receiptCreated. The
        // invoice card toggles what clients are told about new invoices and receipts.
        CustomerPreferenceSwitchCard(
            switchCardItems = listOf(
                SwitchCardItem(
                    text = "New invoice",
                    checked = communicationsPreferences.invoiceCreated,
                    onCheckedChange = {
                        onUpdate(communicationsPreferences.copy(invoiceCreated = it))
                    }
                ),
                SwitchCardItem(
                    text = "New receipt",
                    checked = communicationsPreferences.receiptCreated,
                    onCheckedChange = {
                        onUpdate(communicationsPreferences.copy(receiptCreated = it))
                    }
                )
            )
        )

        SectionHeader(label = "On your way", topPadding = 0.dp)
        // The "On your way" switch is backed by the setOff field, not a field named after its
        // label. A rename on either side must keep that pairing.
        CustomerPreferenceSwitchCard(
            switchCardItems = listOf(
                SwitchCardItem(
                    text = "On your way",
                    checked = communicationsPreferences.setOff,
                    onCheckedChange = {
                        onUpdate(communicationsPreferences.copy(setOff = it))
                    }
                )
            )
        )

        // This leaves a large blank space below the last card, so the final switch can scroll
        // clear of the bottom edge.
        SpaceH(160.dp)
    }
}
