/*
 * Shows an invoice's notes in an editable text field and saves edits through a callback once
 * typing pauses. Local state holds the draft text, and a keyed effect compares it with the
 * invoice's stored notes before calling saveNewNote.
 */
package com.dorlebex.walkies.features.home.invoices.details.tabs

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.dorlebex.model.firestore.Invoice
import com.dorlebex.ui.space.SpaceH
import com.dorlebex.ui.textfield.WalkiesTextField
import com.dorlebex.ui.theme.WalkiesTheme

import kotlinx.coroutines.delay

@Composable
fun InvoiceDetailsNotesPage(
    invoice: Invoice,
    saveNewNote: (String) -> Unit
) {
    // The draft is seeded from the invoice's notes on first composition, with null notes becoming
    // an empty string.
    var editedNote by remember { mutableStateOf(invoice.notes.orEmpty()) }
    // Restarts on every edit, so the note is saved only once typing pauses for a second.
    LaunchedEffect(editedNote) {
        delay(1000)
        // The comparison uses the same null-to-empty rule, so nothing is saved on first
        // composition or when the text matches the stored note again.
        if (editedNote != invoice.notes.orEmpty()) {
            saveNewNote(editedNote)
        }
    }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        SpaceH(24.dp)
        // Each keystroke replaces editedNote, which recomposes the field and restarts the delay
        // above.
        WalkiesTextField(
            modifier = Modifier.padding(horizontal = WalkiesTheme.dimens.large),
            value = editedNote,
            onValueChanged = { editedNote = it },
            label = "Notes"
        )
    }
}
