/*
 * Wraps the Material 3 AlertDialog with Walkies text styles and background, giving both buttons
 * the same primary-coloured text.
 */
package com.dorlebex.ui.dialog

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import com.dorlebex.ui.theme.WalkiesTheme

/**
 * Title, text and a confirm button; the dismiss button shows only with a dismissText. A tap
 * outside or back calls onDismissRequest, which is onDismiss unless given. The caller owns
 * visibility: no button hides the dialog by itself.
 */
@Composable
fun WalkiesAlertDialog(
    title: String,
    text: String,
    confirmText: String,
    onConfirm: () -> Unit,
    dismissText: String? = null,
    onDismiss: () -> Unit,
    onDismissRequest: () -> Unit = onDismiss,
) {
    // Built once and shared, so the confirm and dismiss buttons always match.
    val buttonColors = ButtonDefaults.textButtonColors(contentColor = WalkiesTheme.colors.primary)
    // containerColor at the end swaps Material's default container colour for backgroundDefault.
    AlertDialog(
        onDismissRequest = onDismissRequest,
        title = { Text(text = title, style = WalkiesTheme.typography.titleLarge) },
        text = {
            Text(
                text = text,
                style = WalkiesTheme.typography.paragraphRegular.copy(color = WalkiesTheme.colors.textSecondary)
            )
        },
        confirmButton = {
            TextButton(onClick = onConfirm, colors = buttonColors) {
                Text(text = confirmText, style = WalkiesTheme.typography.buttonSmall)
            }
        },
        dismissButton = dismissText?.let {
            {
                // This button calls onDismiss, not onDismissRequest, so a caller that overrides
                // onDismissRequest can tell a button tap from a tap outside or a back press.
                TextButton(onClick = onDismiss, colors = buttonColors) {
                    // it is the non-null dismissText captured by let.
                    Text(text = it, style = WalkiesTheme.typography.buttonSmall)
                }
            }
        },
        containerColor = WalkiesTheme.colors.backgroundDefault,
    )
}
