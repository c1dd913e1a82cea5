package com.dorlebex.ui.components.checkbox

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.dorlebex.ui.theme.WalkiesTheme

/**
 * A label with a checkbox at the row's end; like WalkiesCheckbox, the caller feeds the new value
 * back through checked.
 */
@Composable
fun CheckRow(
    modifier: Modifier = Modifier,
    checked: Boolean,
    label: String,
    onCheckedChange: (Boolean) -> Unit,
) {
    Row(
        modifier = modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = label,
            modifier = Modifier.weight(1f),
            style = WalkiesTheme.typography.paragraphRegular
        )
        WalkiesCheckbox(checked = checked, onCheckChanged = onCheckedChange)
    }
}
