/*
 * Wraps the Material 3 Switch in theme colours, with checked and unchecked previews in the light
 * theme.
 */
package com.dorlebex.ui.components.switch_

import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview

import com.dorlebex.ui.theme.WalkiesLightTheme
import com.dorlebex.ui.theme.WalkiesTheme

@Composable
fun WalkiesSwitch(
    checked: Boolean,
    onCheckChanged: (Boolean) -> Unit,
) {
    // When checked, a white thumb sits on the primary track; when unchecked, dividerLight colours
    // the thumb and border on a backgroundLight track.
    val colors = SwitchDefaults.colors(
        checkedThumbColor = Color.White,
        checkedTrackColor = WalkiesTheme.colors.primary,
        uncheckedThumbColor = WalkiesTheme.colors.dividerLight,
        uncheckedTrackColor = WalkiesTheme.colors.backgroundLight,
        uncheckedBorderColor = WalkiesTheme.colors.dividerLight
    )
    // Each toggle's new value goes to onCheckChanged; the switch holds no state, so it only moves
    // when the caller passes a new checked value.
    Switch(
        checked = checked,
        colors = colors,
        onCheckedChange = { onCheckChanged(it) }
    )
}

@Preview
@Composable
private fun PreviewSwitchOn() {
    WalkiesTheme<WalkiesLightTheme> {
        WalkiesSwitch(
            checked = true,
            onCheckChanged = {}
        )
    }
}

@Preview
@Composable
private fun PreviewSwitchOff() {
    WalkiesTheme<WalkiesLightTheme> {
        WalkiesSwitch(
            checked = false,
            onCheckChanged = {}
        )
    }
}
