/*
 * Lets the user type an hour and minute in Material3's TimeInput, starting from the given values,
 * inside a DatePickerDialog container. The entered values live in a remembered TimePickerState.
 * The confirm button reads hour and minute from that state and passes them to onConfirm.
 * Dismissing calls onDismiss and then hides the software keyboard. Confirming does not call
 * onDismiss, so the caller must stop showing the dialog. No dismiss button is supplied.
 */
package com.dorlebex.walkies.features.activities.dropin.composables

import android.text.format.DateFormat
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.DatePickerDefaults
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TimeInput
import androidx.compose.material3.TimePickerDefaults
import androidx.compose.material3.rememberTimePickerState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController

import com.dorlebex.ui.theme.WalkiesTheme

/**
 * Shows a dialog with a time picker.
 * @param onDismiss called when the dialog is dismissed.
 * @param onConfirm called with the time that the user selected when the dialog is confirmed.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TimePickerDialog(
    hour: Int,
    minute: Int,
    onDismiss: () -> Unit,
    onConfirm: (hour: Int, minute: Int) -> Unit
) {
    // The controller is read here because the dismiss lambda runs outside composition and cannot
    // read composition locals. It can be null, hence the safe call below.
    val softwareKeyboardController = LocalSoftwareKeyboardController.current
    // The device's system setting chooses 12- or 24-hour entry. With a 12-hour setting, an initial
    // hour of 14 shows as 2 with PM, but the state still reports 14. Later changes to hour or
    // minute do not reset the remembered state.
    val timePickerState = rememberTimePickerState(
        initialHour = hour,
        initialMinute = minute,
        is24Hour = DateFormat.is24HourFormat(LocalContext.current)
    )

    // The date picker dialog serves only as the frame. Its colors set the dialog background.
    DatePickerDialog(
        onDismissRequest = {
            onDismiss()
            softwareKeyboardController?.hide()
        },
        confirmButton = {
            TextButton(
                onClick = { onConfirm(timePickerState.hour, timePickerState.minute) },
                colors = ButtonDefaults.textButtonColors(
                    contentColor = WalkiesTheme.colors.primary
                )
            ) {
                Text(text = "Ok")
            }
        },
        colors = DatePickerDefaults.colors(
            containerColor = WalkiesTheme.colors.backgroundMedium
        )
    ) {
        Box(modifier = Modifier.fillMaxWidth()) {
            // Text entry replaces a clock dial here, centred in a full-width box with theme
            // padding.
            TimeInput(
                state = timePickerState,
                modifier = Modifier
                    .padding(horizontal = WalkiesTheme.dimens.large)
                    .padding(top = WalkiesTheme.dimens.xxLarge)
                    .align(Alignment.Center),
                colors = TimePickerDefaults.colors(
                    timeSelectorSelectedContainerColor = WalkiesTheme.colors.backgroundSelected,
                    timeSelectorUnselectedContainerColor = WalkiesTheme.colors.backgroundDark,
                    periodSelectorBorderColor = WalkiesTheme.colors.textPrimary,
                    periodSelectorSelectedContainerColor = WalkiesTheme.colors.backgroundSelected,
                    periodSelectorUnselectedContainerColor = WalkiesTheme.colors.backgroundLight
                )
            )
        }
    }
}
