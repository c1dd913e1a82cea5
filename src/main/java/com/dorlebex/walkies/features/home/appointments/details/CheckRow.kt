/*
 * Provides a labelled checkbox row that toggles from anywhere across its width, and a helper that
 * updates a list of selected indices from a checked change.
 */
package com.dorlebex.walkies.features.home.appointments.details

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.dorlebex.ui.components.checkbox.WalkiesCheckbox
import com.dorlebex.ui.theme.WalkiesTheme

/**
 * A checkbox with its label; tapping anywhere on the row toggles it.
 */
@Composable
fun CheckRow(
    checked: Boolean,
    label: String,
    onCheckedChange: (Boolean) -> Unit,
) {
    // The row's click passes the negation of the current value, so the row holds no state and
    // shows whatever checked value the caller passes back in.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onCheckedChange(!checked) }
            .padding(horizontal = WalkiesTheme.dimens.small),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The checkbox reports through the same callback, so tapping the box or the row gives the
        // same result.
        WalkiesCheckbox(checked = checked, onCheckChanged = onCheckedChange)
        Text(text = label, style = WalkiesTheme.typography.paragraphRegular)
    }
}

/**
 * The list with index added (checked) or removed (unchecked), sorted, each index at most once.
 */
fun addRemove(list: List<Int>, checked: Boolean, index: Int): List<Int> =
    if (checked) (list + index).distinct().sorted() else list - index
