/*
 * Shows a themed date picker dialog while showDialog is true and passes the chosen day to
 * onConfirmLocal as a UTC DateTime. The picker state sits outside the visibility check, so closing
 * and reopening the dialog keeps the last selection. Tapping OK does not close the dialog; the
 * caller must clear showDialog.
 */
package com.dorlebex.ui.dialog

import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDefaults
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import com.dorlebex.ui.theme.WalkiesTheme
import org.joda.time.DateTime
import org.joda.time.DateTimeZone

@Composable
internal fun WalkiesDateDialog(
    showDialog: Boolean,
    initialDateMillis: Long,
    onDismiss: () -> Unit,
    onConfirmLocal: (DateTime) -> Unit
) {
    // The remembered state reads initialDateMillis only when it is first created, so later changes
    // to that argument do not move the selection.
    val datePickerState = rememberDatePickerState(initialSelectedDateMillis = initialDateMillis)
    val keyboardController = LocalSoftwareKeyboardController.current

    if (showDialog) {
        // Outside taps and back presses go to onDismiss; the dialog has only an OK button.
        DatePickerDialog(
            onDismissRequest = onDismiss,
            confirmButton = {
                TextButton(
                    onClick = {
                        onConfirmLocal(DateTime(datePickerState.selectedDateMillis, DateTimeZone.UTC))
                    },
                    colors = ButtonDefaults.textButtonColors(contentColor = WalkiesTheme.colors.primary)
                ) {
                    Text("OK")
                }
            },
            colors = DatePickerDefaults.colors(containerColor = WalkiesTheme.colors.backgroundMedium)
        ) {
            // These colors style the calendar itself; the container color is set separately on the
            // dialog above.
            DatePicker(
                state = datePickerState,
                colors = DatePickerDefaults.colors(
                    selectedDayContainerColor = WalkiesTheme.colors.primary,
                    todayDateBorderColor = WalkiesTheme.colors.primary,
                    titleContentColor = WalkiesTheme.colors.textSecondary,
                    headlineContentColor = WalkiesTheme.colors.textPrimary,
                    dayContentColor = WalkiesTheme.colors.textSecondary
                )
            )
        }
    }
}
