/*
 * Shows an editable notes field, seeded from the view model's activity, that keeps keystrokes in
 * local state and sends the settled text to the view model through updateNote.
 */
package com.dorlebex.walkies.features.complete.composables.details.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.dorlebex.ui.textfield.WalkiesTextField
import com.dorlebex.walkies.R
import com.dorlebex.walkies.features.complete.composables.details.vm.WalkDetailsScreenViewModel
import kotlinx.coroutines.delay

@Composable
fun WalkDetailsNotes(
    viewModel: WalkDetailsScreenViewModel,
) {
    val activity by viewModel.activityState.collectAsState()
    // The seed is read only on first composition, so later activityState emissions don't overwrite
    // the user's edits; a null activity or null notes starts the field empty.
    var localNoteChange by remember {
        mutableStateOf(activity?.notes ?: "")
    }

    // Saves the note once typing has paused for a second
    LaunchedEffect(localNoteChange) {
        // Each new localNoteChange cancels this delay and restarts it, so typing "a" then "b"
        // within a second saves only "ab"; the effect also runs once on first composition.
        delay(1000)
        viewModel.updateNote(localNoteChange)
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(color = Color.White)
    ) {
        WalkiesTextField(
            modifier = Modifier.padding(16.dp),
            value = localNoteChange,
            onValueChanged = { localNoteChange = it },
            label = stringResource(R.string.notes)
        )
    }
}
