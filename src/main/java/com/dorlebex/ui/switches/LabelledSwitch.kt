/*
 * Renders a row holding a text label and a Material 3 switch, with the label placed before or
 * after the switch. The switch reads a local copy of the checked value, so it flips as soon as it
 * is tapped, and each change is also passed to the caller. A new checked value from the caller
 * replaces that local copy.
 */
package com.dorlebex.ui.switches

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.dorlebex.ui.space.SpaceW
import com.dorlebex.ui.theme.WalkiesColors
import com.dorlebex.ui.theme.WalkiesTheme

@Composable
fun LabelledSwitch(
    modifier: Modifier,
    checked: Boolean,
    label: String,
    labelAtEnd: Boolean = false,
    onCheckChanged: (Boolean) -> Unit
) {
    // Seeded from checked and reseeded whenever checked changes; between changes the switch
    // follows its own taps.
    val state = remember(checked) {
        mutableStateOf(checked)
    }
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A label placed first takes weight 1f, filling the leftover width and pushing the switch
        // toward the row's end.
        if (!labelAtEnd)
            Text(
                text = label,
                Modifier.weight(1f),
                style = MaterialTheme.typography.bodyMedium
            )
        // Local state is set before the callback, so the thumb moves even if the caller never
        // changes checked.
        Switch(
            checked = state.value,
            onCheckedChange = {
                state.value = it
                onCheckChanged(it)
            },
            colors = SwitchDefaults.colors(
                checkedThumbColor = Color.White,
                checkedTrackColor = WalkiesTheme.colors.primary,
                uncheckedThumbColor = WalkiesColors.BACKGROUND_VERY_DARK,
                uncheckedTrackColor = Color.White,
                uncheckedBorderColor = WalkiesColors.BACKGROUND_VERY_DARK,
            )
        )
        // This 16 dp gap follows the switch in both layouts, so it also leaves trailing space when
        // the label comes first.
        SpaceW()
        if (labelAtEnd)
            Text(
                text = label,
                modifier = Modifier.weight(1f),
                style = MaterialTheme.typography.bodyMedium
            )
    }
}
